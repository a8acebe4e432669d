/*
 * Narrows each emitted tournament list to the tournaments whose loungeId matches, then forwards it
 * downstream.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class TournamentsForLoungeCollector<T>(
    private val collector: FlowCollector<List<TournamentEntity>>,
    private val loungeId: Int
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // An empty result is still forwarded, so collectors see the lounge's tournaments
        // disappear.
        val filtered = (value as List<TournamentEntity>).filter { it.loungeId == loungeId }
        collector.emit(filtered)
    }
}
