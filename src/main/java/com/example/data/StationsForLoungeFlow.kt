/*
 * Exposes an upstream station-list flow filtered to one lounge by delegating each emission to
 * StationsForLoungeCollector.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StationsForLoungeFlow(
    private val upstream: Flow<List<StationEntity>>,
    private val loungeId: Int
) : Flow<List<StationEntity>> {

    override suspend fun collect(collector: FlowCollector<List<StationEntity>>) {
        // Each collect starts a new upstream collection, and every emitted list is filtered before
        // it reaches the collector.
        upstream.collect(
            StationsForLoungeCollector(
                collector = collector,
                loungeId = loungeId
            )
        )
    }
}
