package com.example.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * T is only a type parameter. At runtime each upstream value must really be a List<ManagerEntity>,
 * whatever T is.
 */
class ManagersForLoungeCollector<T>(
    private val collector: FlowCollector<List<ManagerEntity>>,
    private val loungeId: Int
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Unchecked cast; a non-list value throws ClassCastException. An emission with no matching
        // managers is still passed on, empty.
        val filtered = (value as List<ManagerEntity>).filter { it.loungeId == loungeId }
        collector.emit(filtered)
    }
}
