/*
 * Reacts to each emitted lounge id. A null id disconnects realtime updates. A non-null id first
 * syncs games, players and matches, then refreshes membership roles, then connects realtime with
 * callbacks that resync the changed data in viewModelScope.
 */
package com.example.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class LoungeSyncCollector(private val model: LocoViewModel) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        val loungeId = value
        if (loungeId == null) {
            model.realtimeManager.disconnect()
            return
        }
        // Initial sync of games, players and matches for the selected lounge
        try {
            model.repository.syncGamesForLounge(loungeId)
            model.repository.syncPlayersForLounge(loungeId)
            model.repository.syncMatchesForLounge(loungeId)
        } catch (e: Exception) {
            android.util.Log.w("LocoViewModel", "Initial lounge sync failed: ${e.message}")
        }

        model.refreshMembershipRoles(loungeId)

        // Connect realtime to this lounge's Supabase UUID
        val supabaseId = model.repository.getLoungeSupabaseId(loungeId)
        model.realtimeManager.connect(
            loungeId = supabaseId,
            onPlayersChanged = {
                model.viewModelScope.launch {
                    try { model.repository.syncPlayersForLounge(loungeId) } catch (e: Exception) {
                        android.util.Log.w("LocoViewModel", "RT player sync failed: ${e.message}")
                    }
                }
            },
            onMatchesChanged = {
                model.viewModelScope.launch {
                    try { model.repository.syncMatchesForLounge(loungeId) } catch (e: Exception) {
                        android.util.Log.w("LocoViewModel", "RT match sync failed: ${e.message}")
                    }
                }
            },
            onNotificationsChanged = {
                model.viewModelScope.launch {
                    try { model.repository.syncNotificationsForLounge(loungeId) } catch (e: Exception) {
                        android.util.Log.w("LocoViewModel", "RT notification sync failed: ${e.message}")
                    }
                }
            }
        )
    }
}
