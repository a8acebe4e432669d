/*
 * Limits a flow of player lists to one lounge, filtering each emission separately rather than the
 * flow as a whole.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerEntityLoungeFlow(
    private val upstream: Flow<List<PlayerEntity>>,
    private val loungeId: Int
) : Flow<List<PlayerEntity>> {
    /**
     * Each collect call collects upstream anew through a fresh PlayerEntityLoungeCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<PlayerEntity>>)
        = upstream.collect(PlayerEntityLoungeCollector(collector, loungeId))
}
