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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.brandBlueLight

/**
 * Head-to-head icon.
 */
@Suppress("unused")
internal val headToHeadIcon: @Composable () -> Unit = {
    run {
        val imageVector = Icons.Filled.CompareArrows
        val contentDescription = "Head to Head"
        val tint = brandBlueLight
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            tint = tint,
        )
    }
}

/**
 * "Live" badge: a small green dot followed by the label.
 */
@Suppress("unused")
internal val liveBadgeRow: @Composable () -> Unit = {
    run {
        val modifier = Modifier
        val horizontalPadding = 12.dp
        val verticalPadding = 6.dp
        // spacedBy puts 6dp only between children, here between the dot and the label, not at the
        // Row's edges.
        val arrangement = Arrangement.spacedBy(6.dp)
        val verticalAlignment = Alignment.CenterVertically
        Row(
            modifier = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
            horizontalArrangement = arrangement,
            verticalAlignment = verticalAlignment,
        ) {
            run {
                // A 6dp size clipped to CircleShape gives a 6dp round dot. The clip comes before
                // background so the fill is drawn round, not square.
                val dotModifier = Modifier.size(6.dp)
                val dotShape = CircleShape
                // The dot and the label both use this same ARGB Long. Change them together so the
                // badge stays one color.
                val dotColor = Color(4280468830L)
                Box(
                    modifier = dotModifier.clip(dotShape).background(dotColor),
                )
                val text = R.string.live_badge
                // Keep this equal to dotColor above.
                val color = Color(4280468830L)
                // The 11sp bold text is meant to sit level with the 6dp dot in the centered Row.
                val fontSize = 11.sp
                val fontWeight = FontWeight.Bold
                Text(
                    text = stringResource(text),
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                )
            }
        }
    }
}

/**
 * Spacer item in the leaderboard list.
 */
@Suppress("unused")
internal val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    run {
        // The LazyItemScope receiver lets this lambda be passed straight to a LazyColumn item
        // slot. It adds a fixed 16dp vertical gap.
        Spacer(
            modifier = Modifier.height(16.dp),
        )
    }
}
