/*
 * Forwards each player list reduced to the players whose userId matches exactly.
 */
package com.example.data

class LocogameRepositoryPlayersByUserMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>>,
    private val userId: String
) : kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>> {
    override suspend fun emit(value: List<PlayerEntity>) {
        // If no player matches, an empty list is still emitted.
        collector.emit(value.filter { player -> player.userId == userId })
    }
}
