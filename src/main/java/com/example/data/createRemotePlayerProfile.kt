package com.example.data

suspend fun createRemotePlayerProfile(
    api: SupabaseDataApi,
    loungeSupabaseId: String,
    name: String,
    nickname: String,
    publicSlug: String,
    userId: String
): SupabasePlayerResponse {
    // A blank userId is sent as null, so the player is created without a linked user; nickname
    // goes into the nickname field.
    val response = api.createPlayer(
        SupabasePlayerInsert(
            lounge_id = loungeSupabaseId,
            name = name,
            nickname = nickname,
            public_slug = publicSlug,
            user_id = userId.ifBlank { null }
        )
    ).firstOrNull()
    // Throws when the API returns no row rather than returning null.
    return response ?: error("Failed to create linked player profile in Supabase.")
}
