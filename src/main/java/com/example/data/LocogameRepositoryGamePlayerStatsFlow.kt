/*
 * Re-emits every player list from the upstream flow, keeping only players of one lounge, so each
 * upstream emission yields one filtered emission.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryGamePlayerStatsFlow(
    private val upstream: Flow<List<PlayerEntity>>,
    private val loungeId: Int
) : Flow<List<PlayerEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<PlayerEntity>>) {
        upstream.collect { players -> collector.emit(players.filter { it.loungeId == loungeId }) }
    }
}
