/*
 * Filters each emitted notification list before passing it downstream.
 */
package com.example.data

class LocogameRepositoryNotificationsForLoungeMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<NotificationEntity>>,
    private val loungeId: Int,
    private val myPlayerSupabaseIds: List<String>
) : kotlinx.coroutines.flow.FlowCollector<List<NotificationEntity>> {
    override suspend fun emit(value: List<NotificationEntity>) {
        // A notification is kept only if its lounge matches and its player id is listed; an empty
        // id list forwards an empty list.
        collector.emit(value.filter { notification -> notification.loungeId == loungeId && myPlayerSupabaseIds.contains(notification.playerSupabaseId) })
    }
}
