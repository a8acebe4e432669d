/*
 * Narrows an upstream flow of match lists to the matches of one lounge and one game. It emits one
 * filtered list for each upstream list, and nothing is cached between collections.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MatchesForGameFlow(
    private val upstream: Flow<List<MatchEntity>>,
    private val loungeId: Int,
    private val gameId: Int
) : Flow<List<MatchEntity>> {
    override suspend fun collect(collector: FlowCollector<List<MatchEntity>>) {
        upstream.collect(object : FlowCollector<List<MatchEntity>> {
            override suspend fun emit(value: List<MatchEntity>) {
                // Both ids must match, and an empty result is still emitted, not skipped. For
                // example, the list [lounge 1 game 2, lounge 1 game 3] with lounge 1 and game 2
                // yields one match.
                collector.emit(value.filter { it.loungeId == loungeId && it.gameId == gameId })
            }
        })
    }
}
