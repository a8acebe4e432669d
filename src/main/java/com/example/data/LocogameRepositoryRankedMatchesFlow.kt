/*
 * For each upstream match list, emits only matches that belong to one lounge and are also flagged
 * to count for rankings.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryRankedMatchesFlow(
    private val upstream: Flow<List<MatchEntity>>,
    private val loungeId: Int
) : Flow<List<MatchEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>>) {
        upstream.collect { matches -> collector.emit(matches.filter { it.loungeId == loungeId && it.countForRankings }) }
    }
}
