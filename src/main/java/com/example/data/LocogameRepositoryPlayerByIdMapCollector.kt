/*
 * Maps each emitted player list to the first player whose id matches.
 */
package com.example.data

class LocogameRepositoryPlayerByIdMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<PlayerEntity?>,
    private val playerId: Int
) : kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>> {
    override suspend fun emit(value: List<PlayerEntity>) {
        // Emits null when no player matches, including for an empty list.
        collector.emit(value.find { player -> player.id == playerId })
    }
}
