/*
 * Runs a suspending CRUD step and turns any Exception into the shared error message.
 */
package com.example.viewmodel

internal suspend fun LocoViewModel.launchSafeCrudBody(block: suspend () -> Unit, action: String) {
    try {
        block()
    } catch (e: Exception) {
        // With no exception message the text names the action, e.g. "Failed to delete".
        _crudErrorMessage.value = e.message ?: "Failed to $action"
    }
}
