/*
 * Suspends while the snackbar shows a fixed code-copied message to the user.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCodeCopied(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Code copied! Share it with the player.")
}
