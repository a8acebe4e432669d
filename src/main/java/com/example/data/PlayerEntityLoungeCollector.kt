/*
 * Forwards each emitted player list downstream with only the players whose lounge id matches, even
 * when that leaves the list empty.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class PlayerEntityLoungeCollector(
    val downstream: FlowCollector<List<PlayerEntity>>,
    val loungeId: Int
) : FlowCollector<List<PlayerEntity>> {
    override suspend fun emit(value: List<PlayerEntity>) =
        downstream.emit(value.filter { it.loungeId == loungeId })
}
