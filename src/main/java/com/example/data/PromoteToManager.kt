package com.example.data

/** Promote a player to manager on the server. */
suspend fun SupabaseDataApi.promoteToManager(
    loungeSupabaseId: String,
    playerSupabaseId: String
): List<PromotePlayerToManagerResponse> =
    promotePlayerToManager(PromotePlayerToManagerRequest(loungeSupabaseId, playerSupabaseId))
