/*
 * Turns a player-list flow into a flow of the one player with a given id, found by a per-collect
 * collector.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryPlayerByIdMap(
    private val upstream: Flow<List<PlayerEntity>>,
    private val playerId: Int
) : Flow<PlayerEntity?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<PlayerEntity?>) {
        upstream.collect(LocogameRepositoryPlayerByIdMapCollector(collector, playerId))
    }
}
