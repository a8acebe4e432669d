/*
 * Shows a failed CrudResult's message in a snackbar.
 */
package com.example.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.example.data.CrudResult

internal suspend fun <T> showCrudError(
    snackbarHostState: SnackbarHostState,
    result: CrudResult<T>
) {
    // Callers must pass a CrudResult.Error, because any other result fails this cast.
    snackbarHostState.showSnackbar((result as CrudResult.Error).message)
}
