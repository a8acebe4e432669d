/*
 * Shows a snackbar for a failed player deletion.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.example.data.CrudResult

internal suspend fun showDeletePlayerErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    result: CrudResult<Unit>
) {
    // Callers must pass an Error, and a blank message is replaced by the default text.
    snackbarHostState.showSnackbar((result as CrudResult.Error).message.ifBlank { "Could not delete player" })
}
