/*
 * Wraps an upstream flow of manager lists so that each collection passes the upstream values
 * through a collector bound to one lounge id.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ManagersForLoungeFlow(
    private val upstream: Flow<List<ManagerEntity>>,
    private val loungeId: Int
) : Flow<List<ManagerEntity>> {
    override suspend fun collect(collector: FlowCollector<List<ManagerEntity>>) {
        // Every collect call collects the upstream again with a new wrapping collector, so
        // separate collectors do not share a subscription.
        upstream.collect(ManagersForLoungeCollector(collector, loungeId))
    }
}
