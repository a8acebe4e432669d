/*
 * Shows a snackbar for a failed attempt to add a player.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.example.data.CrudResult
import com.example.data.PlayerEntity

internal suspend fun showAddPlayerErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    result: CrudResult<PlayerEntity>
) {
    // The cast requires an Error result, and a blank or whitespace-only message falls back to the
    // default text.
    snackbarHostState.showSnackbar((result as CrudResult.Error).message.ifBlank { "Could not add player" })
}
