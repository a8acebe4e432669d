/*
 * Wraps a notification-list flow; each collect starts the upstream and routes every list through a
 * lounge-and-player filter.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocogameRepositoryNotificationsForLoungeMap(
    private val upstream: Flow<List<NotificationEntity>>,
    private val loungeId: Int,
    private val myPlayerSupabaseIds: List<String>
) : Flow<List<NotificationEntity>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<NotificationEntity>>) {
        // A new filtering collector is built for every collect call.
        upstream.collect(LocogameRepositoryNotificationsForLoungeMapCollector(collector, loungeId, myPlayerSupabaseIds))
    }
}
