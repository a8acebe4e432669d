/*
 * Filters each emitted match list before forwarding it.
 */
package com.example.data

class LocogameRepositoryPlayerStatsRankingMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>>,
    private val playerId: Int
) : kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>> {
    override suspend fun emit(value: List<MatchEntity>) {
        // A match passes only if the player is on either side and countForRankings is true.
        collector.emit(value.filter { match -> (match.player1Id == playerId || match.player2Id == playerId) && match.countForRankings })
    }
}
