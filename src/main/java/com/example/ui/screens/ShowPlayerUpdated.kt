/*
 * Suspends until the snackbar confirming a player update is dismissed.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPlayerUpdated(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Player updated")
}
