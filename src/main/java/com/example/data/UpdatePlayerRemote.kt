/*
 * Sends a player's profile edits to the server row matching the given id.
 */
package com.example.data

/**
 * Country is cut to two letters and uppercased, so "gbr" becomes "GB"; a blank country or photo
 * URL is sent as null.
 */
suspend fun updatePlayerRemote(
    api: SupabaseDataApi,
    supabaseId: String,
    player: PlayerEntity
) = api.updatePlayer(
    "eq.$supabaseId",
    SupabasePlayerPatch(
        name = player.name,
        nickname = player.nickname,
        country_code = player.country.take(2).uppercase().ifBlank { null },
        profile_photo_url = player.profilePhotoUrl.ifBlank { null }
    )
)
