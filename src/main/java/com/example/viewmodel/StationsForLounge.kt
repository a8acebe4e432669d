/*
 * Streams a lounge's stations from the repository into the calling collector, or one empty list
 * when no lounge id is given.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// The collector's element type is chosen by the caller.
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> FlowCollector<T>.emitStationsForLounge(model: LocoViewModel, loungeId: Int?) {
    val flow = if (loungeId != null) model.repository.getStationsForLounge(loungeId) else flowOf(emptyList())
    // The unchecked cast relies on the caller picking a T matching the repository's element type.
    emitAll(flow as Flow<T>)
}
