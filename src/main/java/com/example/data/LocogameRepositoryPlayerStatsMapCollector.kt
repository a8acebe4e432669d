package com.example.data

class LocogameRepositoryPlayerStatsMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<PlayerEntity?>,
    private val playerId: Int
) : kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>> {
    override suspend fun emit(value: List<PlayerEntity>) {
        // find returns the first match, or null when no entity has playerId; null is emitted, not
        // skipped.
        val v = value.find { x -> x.id == playerId }
        collector.emit(v)
    }
}
