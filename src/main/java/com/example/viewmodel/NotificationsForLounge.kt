/*
 * Forwards a lounge's notifications from the repository to the calling collector, falling back to
 * a single empty list when no lounge is selected.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// The collector's element type is chosen by the caller.
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> FlowCollector<T>.emitNotificationsForLounge(
    model: LocoViewModel,
    loungeId: Int?,
) {
    if (loungeId != null) {
        emitAll(model.repository.getNotificationsForLounge(loungeId) as Flow<T>)
    } else {
        // With a null id, exactly one empty list is emitted and the flow then completes.
        emitAll(flowOf(emptyList<Any?>()) as Flow<T>)
    }
}
