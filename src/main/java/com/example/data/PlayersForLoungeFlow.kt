/*
 * Wraps an upstream flow of player lists so that collectors receive just one lounge's active
 * players.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayersForLoungeFlow(
    private val upstream: Flow<List<PlayerEntity>>,
    private val loungeId: Int
) : Flow<List<PlayerEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PlayerEntity>>) {
        // Each collect starts a new upstream collection, and every emitted list is filtered before
        // it reaches the collector.
        upstream.collect(
            PlayersForLoungeCollector(
                collector = collector,
                loungeId = loungeId
            )
        )
    }
}
