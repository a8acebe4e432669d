/*
 * Shows a profile-creation error snackbar with the given message, or a default text when none is
 * given.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showProfileCreationErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String?
) {
    // Only null triggers the default, so an empty string is shown as it is.
    snackbarHostState.showSnackbar(message ?: "Could not create profile")
}
