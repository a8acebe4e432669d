/*
 * Streams a lounge's tournaments from the repository into the calling collector, or one empty list
 * when no lounge id is given.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// The collector's element type is chosen by the caller.
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> FlowCollector<T>.emitTournamentsForLounge(model: LocoViewModel, loungeId: Int?) {
    val flow =
        if (loungeId != null) model.repository.getTournamentsForLounge(loungeId) else flowOf(emptyList())
    // emitAll suspends until the chosen flow finishes, so the collector receives every list it
    // emits.
    emitAll(flow as Flow<T>)
}
