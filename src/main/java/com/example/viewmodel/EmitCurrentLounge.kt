/*
 * Forwards the lounge for the given id into the collector, or a single null when there is no id.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal suspend fun LocoViewModel.emitCurrentLounge(collector: FlowCollector<Any?>, id: Any?) {
    val loungeId = id as Int?
    val flow = if (loungeId != null) {
        // transformLatest cancels any unfinished transform for an older list once allLounges emits
        // again.
        repository.allLounges.transformLatest(currentLoungeLatestTransform(loungeId))
    } else {
        flowOf(null)
    }
    collector.emitAll(flow)
}
