/*
 * Adds a linked player profile to a chosen lounge, selects that lounge in the view model, and
 * reports success or an error message through onResult.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.firstOrNull

class CreateLinkedPlayerProfileCoroutine(
    private val loungeId: Int?,
    private val model: LocoViewModel,
    private val onResult: (Boolean, String?) -> Unit,
    private val userId: String,
    private val name: String,
    private val nickname: String
) {
    suspend operator fun invoke() {
        try {
            // Falls back from the given id to the current lounge, then to the first lounge in the
            // repository's first emitted list.
            val target = loungeId
                ?: model._currentLoungeId.value
                ?: model.repository.getAllLounges().firstOrNull()?.firstOrNull()?.id
            if (target == null) {
                onResult(false, "No lounge is available yet. Ask a lounge owner to create one first.")
                return
            }
            model.repository.addLinkedPlayerProfile(
                userId = userId,
                name = name,
                nickname = nickname,
                loungeId = target
            )
            // Select the lounge the profile was added to
            model._currentLoungeId.value = target
            onResult(true, null)
        } catch (e: Exception) {
            // Any failure, including the lounge lookup, reports false with the exception message
            // or a fixed text.
            onResult(false, e.message ?: "Failed to create profile")
        }
    }
}
