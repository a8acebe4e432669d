/*
 * Turns a match-list flow into a flow of only the matches that count toward one player's ranking.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryPlayerStatsRankingMap(
    private val upstream: Flow<List<MatchEntity>>,
    private val playerId: Int
) : Flow<List<MatchEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>>) {
        upstream.collect(LocogameRepositoryPlayerStatsRankingMapCollector(collector, playerId))
    }
}
