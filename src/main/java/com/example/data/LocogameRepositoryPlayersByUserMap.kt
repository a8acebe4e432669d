/*
 * Turns a player-list flow into a flow of the players owned by one user id, filtered per collect.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryPlayersByUserMap(
    private val upstream: Flow<List<PlayerEntity>>,
    private val userId: String
) : Flow<List<PlayerEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>>) {
        upstream.collect(LocogameRepositoryPlayersByUserMapCollector(collector, userId))
    }
}
