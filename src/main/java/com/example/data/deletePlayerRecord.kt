/*
 * Removes the player row matching supabaseId outright, unlike deactivatePlayerRecord, which only
 * patches is_active.
 */
package com.example.data

suspend fun deletePlayerRecord(api: SupabaseDataApi, supabaseId: String): List<SupabasePlayerResponse> {
    return api.deletePlayer("eq.$supabaseId")
}
