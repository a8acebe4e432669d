/*
 * Re-emits each upstream manager list filtered to one lounge, so collectors still get an update,
 * possibly empty, for every upstream change.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryManagersForLoungeFlow(
    private val upstream: Flow<List<ManagerEntity>>,
    private val loungeId: Int
) : Flow<List<ManagerEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<ManagerEntity>>) {
        upstream.collect { managers -> collector.emit(managers.filter { it.loungeId == loungeId }) }
    }
}
