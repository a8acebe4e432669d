/*
 * Inserts a local player into a lounge's remote player table and returns the first row the insert
 * call sends back.
 */
package com.example.data

/**
 * Blank user id, country or photo URL is sent as null, and country is cut to two upper-case
 * letters, so "se" becomes "SE". An empty response throws IllegalStateException.
 */
suspend fun LocogameRepository.createPlayerInSupabase(
    player: PlayerEntity,
    loungeSupabaseId: String
): SupabasePlayerResponse = api.createPlayer(
    SupabasePlayerInsert(
        lounge_id = loungeSupabaseId,
        name = player.name,
        nickname = player.nickname,
        public_slug = generatePublicSlug(player.name),
        user_id = player.userId.ifBlank { null },
        country_code = player.country.take(2).uppercase().ifBlank { null },
        profile_photo_url = player.profilePhotoUrl.ifBlank { null }
    )
).firstOrNull() ?: throw IllegalStateException("Failed to sync player to Supabase before update/delete.")
