/*
 * Shows a snackbar saying the player limit is reached and offering an upgrade.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPlayerLimitSnackbar(snackbarHostState: SnackbarHostState, playerLimit: Int) {
    // The limit is put into the text, so a limit of 5 reads "Player limit reached (5)."
    snackbarHostState.showSnackbar(
        message = "Player limit reached ($playerLimit). Upgrade to Pro Lounge for unlimited players."
    )
}
