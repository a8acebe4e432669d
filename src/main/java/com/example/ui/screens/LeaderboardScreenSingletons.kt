package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CompareArrows
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen

/**
 * Head-to-head icon.
 */
@Suppress("unused")
internal val headToHeadIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.CompareArrows,
        contentDescription = "Head to Head",
        tint = brandBlueLight,
    )
}

/**
 * "Live" badge: a small green dot followed by the label.
 */
@Suppress("unused")
internal val liveBadgeRow: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        // spacedBy puts 6dp only between children, here between the dot and the label, not at the
        // Row's edges.
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 6dp size clipped to CircleShape gives a 6dp round dot. The clip comes before
        // background so the fill is drawn round, not square. The dot and the label share one
        // color, so the badge stays one color.
        Box(
            modifier = Modifier.size(6.dp).clip(CircleShape).background(competitiveGreen),
        )
        // The 11sp bold text is meant to sit level with the 6dp dot in the centered Row.
        Text(
            text = stringResource(R.string.live_badge),
            color = competitiveGreen,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Spacer item in the leaderboard list.
 */
@Suppress("unused")
internal val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    // The LazyItemScope receiver lets this lambda be passed straight to a LazyColumn item
    // slot. It adds a fixed 16dp vertical gap.
    Spacer(
        modifier = Modifier.height(16.dp),
    )
}
