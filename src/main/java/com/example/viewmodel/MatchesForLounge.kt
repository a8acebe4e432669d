/*
 * Streams a lounge's matches from the repository into the calling collector, or one empty list
 * when the lounge id is null.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// The collector's element type is chosen by the caller.
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> FlowCollector<T>.emitMatchesForLounge(model: LocoViewModel, loungeId: Int?) {
    val flow = if (loungeId != null) model.repository.getMatchesForLounge(loungeId) else flowOf(emptyList())
    // emitAll collects the chosen flow to its end, so this call suspends as long as that flow
    // runs.
    emitAll(flow as Flow<T>)
}
