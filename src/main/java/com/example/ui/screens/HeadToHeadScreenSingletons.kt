package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Compose `topBar` title lambda (`title = { … }`).
 */
@Suppress("unused")
internal val headToHeadTitle: @Composable () -> Unit = {
    Text(
        // Resolved through stringResource inside the composable, so the title follows the current
        // locale and configuration.
        text = stringResource(R.string.head_to_head),
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Back arrow icon.
 */
@Suppress("unused")
internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        // This text becomes the icon's contentDescription, which accessibility services read aloud
        // for the back button.
        contentDescription = stringResource(R.string.back),
        // The tint matches the primary text color so the arrow reads like the title beside it.
        tint = textPrimary,
    )
}

/**
 * Label for the first player.
 */
@Suppress("unused")
internal val player1Label: @Composable () -> Unit = {
    // Both player labels use textSecondary so they sit visually below the bold title.
    Text(
        text = stringResource(R.string.player_1),
        color = textSecondary,
    )
}

/**
 * "vs" label between the two players.
 */
@Suppress("unused")
internal val vsLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.vs),
        // The 24dp horizontal padding keeps the "vs" label clear of the player labels on either
        // side.
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        color = brandBlueLight,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Label for the second player.
 */
@Suppress("unused")
internal val player2Label: @Composable () -> Unit = {
    // Keep this label's style matching player1Label so the two sides look alike.
    Text(
        text = stringResource(R.string.player_2),
        color = textSecondary,
    )
}
