/*
 * Acts as a suspending flat-map step. For each player list it collects the remote ids of one
 * user's players, then forwards that lounge's notification flow, scoped to those ids, into the
 * given collector.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class NotificationsForLoungeFlatMap(
    private val repository: LocogameRepository,
    private val userId: String,
    private val loungeId: Int
) : suspend (FlowCollector<Any?>, List<PlayerEntity>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, playerList: List<PlayerEntity>) {
        // Blank ids are dropped after mapping, so a user's players that have no remote id do not
        // count toward the ids.
        val myPlayerIds = playerList
            .filter { it.userId == userId }
            .map { it.supabaseId }
            .filter { it.isNotBlank() }
        // With no usable ids, the repository's notifications are not touched, and a single empty
        // list is emitted so that downstream still receives a value.
        val upstreamFlow: Flow<Any?> = if (myPlayerIds.isEmpty()) flowOf(emptyList<Any?>()) else LocogameRepositoryNotificationsForLoungeMap(repository._notifications, loungeId, myPlayerIds)
        // emitAll suspends until the chosen flow completes, so this call lasts as long as the
        // notification flow does.
        collector.emitAll(upstreamFlow)
    }
}
