/*
 * Shows a fixed snackbar confirming a player was added, suspending until it is dismissed.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPlayerAddedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Player added")
}
