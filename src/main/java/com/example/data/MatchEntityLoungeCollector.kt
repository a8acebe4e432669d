/*
 * Forwards each emitted match list downstream after keeping only matches from one lounge that
 * count for rankings.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class MatchEntityLoungeCollector(
    val downstream: FlowCollector<List<MatchEntity>>,
    val loungeId: Int
) : FlowCollector<List<MatchEntity>> {
    override suspend fun emit(value: List<MatchEntity>) =
        downstream.emit(value.filter { 
            it.loungeId == loungeId && it.countForRankings
        })
}
