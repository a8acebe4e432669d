/*
 * Exposes an upstream tournament-list flow filtered to one lounge by delegating each emission to
 * TournamentsForLoungeCollector.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TournamentsForLoungeFlow(
    private val upstream: Flow<List<TournamentEntity>>,
    private val loungeId: Int
) : Flow<List<TournamentEntity>> {

    override suspend fun collect(collector: FlowCollector<List<TournamentEntity>>) {
        // Each collect starts a new upstream collection, and every emitted list is filtered before
        // it reaches the collector.
        upstream.collect(
            TournamentsForLoungeCollector(
                collector = collector,
                loungeId = loungeId
            )
        )
    }
}
