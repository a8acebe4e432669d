/*
 * Forwards all player stats for a lounge from the repository to the calling collector, or a single
 * empty list when the lounge id is null.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

// The collector's element type is chosen by the caller.
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> FlowCollector<T>.emitPlayerStatsForLounge(
    model: LocoViewModel,
    loungeId: Int?,
) {
    if (loungeId != null) {
        emitAll(model.repository.getAllPlayerStats(loungeId) as Flow<T>)
    } else {
        // A null id yields one empty list, never the repository's stats.
        emitAll(flowOf(emptyList<Any?>()) as Flow<T>)
    }
}
