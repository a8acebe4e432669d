package com.example.data

class LocogameRepositoryPlayerStatsRankingMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>>,
    private val playerId: Int
) : kotlinx.coroutines.flow.FlowCollector<List<MatchEntity>> {
    override suspend fun emit(value: List<MatchEntity>) {
        // A match counts if either side is the player, but only when countForRankings is true.
        val v = value.filter { x -> (x.player1Id == playerId || x.player2Id == playerId) && x.countForRankings }
        collector.emit(v)
    }
}
