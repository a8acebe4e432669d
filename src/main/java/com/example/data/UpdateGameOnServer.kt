/*
 * Sends a local game's edits to its server row and returns the updated row.
 */
package com.example.data

suspend fun updateGameOnServer(api: SupabaseDataApi, game: GameEntity): SupabaseGameResponse {
    // A blank cover URL is sent as null; an empty reply list throws IllegalStateException.
    return api.updateGame("eq.${game.supabaseId}", SupabaseGamePatch(
        name = game.name,
        category = game.category,
        icon_url = game.coverUrl.ifBlank { null }
    )).firstOrNull() ?: error("Game update failed on server.")
}
