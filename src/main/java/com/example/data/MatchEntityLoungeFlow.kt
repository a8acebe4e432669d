/*
 * Wraps a match-list flow so that each list reaching a collector holds only one lounge's ranking
 * matches.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MatchEntityLoungeFlow(
    private val upstream: Flow<List<MatchEntity>>,
    private val loungeId: Int
) : Flow<List<MatchEntity>> {
    /**
     * Each collect call starts its own upstream collection and routes every emission through a new
     * MatchEntityLoungeCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<MatchEntity>>)
        = upstream.collect(MatchEntityLoungeCollector(collector, loungeId))
}
