/*
 * Filters each match list from an upstream flow down to one lounge, emitting exactly one filtered
 * list per upstream list.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MatchesForLoungeFlow(
    private val upstream: Flow<List<MatchEntity>>,
    private val loungeId: Int
) : Flow<List<MatchEntity>> {
    override suspend fun collect(collector: FlowCollector<List<MatchEntity>>) {
        upstream.collect(object : FlowCollector<List<MatchEntity>> {
            override suspend fun emit(value: List<MatchEntity>) {
                // The game id is not checked here. An empty result is still emitted, so collectors
                // also see updates that remove every match of the lounge.
                collector.emit(value.filter { it.loungeId == loungeId })
            }
        })
    }
}
