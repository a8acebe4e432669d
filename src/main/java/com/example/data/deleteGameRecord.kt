/*
 * Deletes the remote game whose id equals the entity's supabaseId, through an eq. filter.
 */
package com.example.data

suspend fun deleteGameRecord(api: SupabaseDataApi, game: GameEntity): List<SupabaseGameResponse> {
    return api.deleteGame("eq.${game.supabaseId}")
}
