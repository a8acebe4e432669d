/*
 * Narrows each lounge list from upstream to lounges whose owner id equals the given one; a list
 * with no match still emits an empty list.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryLoungesByOwnerFlow(
    private val upstream: Flow<List<LoungeEntity>>,
    private val ownerId: String
) : Flow<List<LoungeEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<LoungeEntity>>) {
        upstream.collect { lounges -> collector.emit(lounges.filter { it.ownerId == ownerId }) }
    }
}
