package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

/**
 * Shows a contextual message when the lounge limit is reached.
 */
internal suspend fun showLoungeLimitSnackbar(
    isChain: Boolean,
    snackbarHostState: SnackbarHostState,
) {
    // Chain plans cap at five lounges and other plans at one, so the message names the limit and
    // the way past it.
    val message = if (isChain) {
        "Chain plan limit: 5 lounges. Contact support to add more."
    } else {
        "Free / Pro Lounge plan supports 1 lounge. Upgrade to Chain for up to 5 locations."
    }
    snackbarHostState.showSnackbar(message = message)
}
