package com.example.data

/**
 * Inserts the player remotely and returns the first created row; throws when the response list is
 * empty. Blank optional fields become null, and country keeps only two uppercased letters.
 */
suspend fun LocogameRepository.createPlayerInSupabase(
    player: PlayerEntity,
    loungeSupabaseId: String
): SupabasePlayerResponse = api.createPlayer(
    SupabasePlayerInsert(
        loungeId = loungeSupabaseId,
        name = player.name,
        nickname = player.nickname,
        publicSlug = generatePublicSlug(player.name),
        userId = player.userId.ifBlank { null },
        country = player.country.take(2).uppercase().ifBlank { null },
        profilePhotoUrl = player.profilePhotoUrl.ifBlank { null }
    )
).firstOrNull() ?: throw IllegalStateException("Failed to sync player to Supabase before update/delete.")
