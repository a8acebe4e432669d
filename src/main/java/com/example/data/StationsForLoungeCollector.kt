/*
 * Narrows each emitted station list to the stations whose loungeId matches, then forwards it
 * downstream.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class StationsForLoungeCollector<T>(
    private val collector: FlowCollector<List<StationEntity>>,
    private val loungeId: Int
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // An empty result is still forwarded, so collectors see the lounge's stations disappear.
        val filtered = (value as List<StationEntity>).filter { it.loungeId == loungeId }
        collector.emit(filtered)
    }
}
