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
    run {
        // Resolved through stringResource inside the composable, so the title follows the current
        // locale and configuration.
        val text = R.string.head_to_head
        val fontWeight = FontWeight.Bold
        Text(
            text = stringResource(text),
            fontWeight = fontWeight,
        )
    }
}

/**
 * Back arrow icon.
 */
@Suppress("unused")
internal val backIcon: @Composable () -> Unit = {
    run {
        val imageVector = Icons.AutoMirrored.Filled.ArrowBack
        // This text becomes the icon's contentDescription, which accessibility services read aloud
        // for the back button.
        val text = R.string.back
        // The tint matches the primary text color so the arrow reads like the title beside it.
        val tint = textPrimary
        Icon(
            imageVector = imageVector,
            contentDescription = stringResource(text),
            tint = tint,
        )
    }
}

/**
 * Label for the first player.
 */
@Suppress("unused")
internal val player1Label: @Composable () -> Unit = {
    run {
        // Both player labels use textSecondary so they sit visually below the bold title.
        val text = R.string.player_1
        val color = textSecondary
        Text(
            text = stringResource(text),
            color = color,
        )
    }
}

/**
 * "vs" label between the two players.
 */
@Suppress("unused")
internal val vsLabel: @Composable () -> Unit = {
    run {
        val text = R.string.vs
        val modifier = Modifier
        val color = brandBlueLight
        // The 24dp horizontal padding keeps the "vs" label clear of the player labels on either
        // side.
        val horizontalPadding = 24.dp
        val verticalPadding = 8.dp
        val fontSize = 16.sp
        Text(
            text = stringResource(text),
            modifier = modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Label for the second player.
 */
@Suppress("unused")
internal val player2Label: @Composable () -> Unit = {
    run {
        // Keep this label's style matching player1Label so the two sides look alike.
        val text = R.string.player_2
        val color = textSecondary
        Text(
            text = stringResource(text),
            color = color,
        )
    }
}
