/*
 * Forwards the given lounge's players into the collector, or a single empty list when the id is
 * null.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun LocoViewModel.emitLoungePlayers(collector: FlowCollector<Any?>, id: Any?) {
    // A non-null id that is not an Int makes this cast throw.
    val loungeId = id as Int?
    val flow = if (loungeId != null) {
        repository.getPlayersForLounge(loungeId)
    } else {
        flowOf(emptyList())
    }
    collector.emitAll(flow)
}
