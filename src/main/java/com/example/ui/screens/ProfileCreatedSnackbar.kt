/*
 * Shows a fixed snackbar after a profile is created, suspending until it is dismissed.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showProfileCreatedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Profile created successfully")
}
