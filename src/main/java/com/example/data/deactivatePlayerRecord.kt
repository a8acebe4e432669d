/*
 * Deactivates a player by patching is_active to false on the row matching supabaseId, without
 * deleting it.
 */
package com.example.data

suspend fun deactivatePlayerRecord(api: SupabaseDataApi, supabaseId: String): List<SupabasePlayerResponse> {
    return api.updatePlayer(
        "eq.$supabaseId",
        SupabasePlayerPatch(is_active = false)
    )
}
