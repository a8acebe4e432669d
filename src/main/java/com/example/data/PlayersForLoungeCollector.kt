/*
 * Narrows each emitted list to the active players of one lounge before passing it downstream.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class PlayersForLoungeCollector<T>(
    private val collector: FlowCollector<List<PlayerEntity>>,
    private val loungeId: Int
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // When no player matches, an empty list is still emitted.
        val players = (value as List<PlayerEntity>).filter { it.loungeId == loungeId && it.isActive }
        collector.emit(players)
    }
}
