/*
 * Queries a lounge's players limited to one user id, using equality filters written with the "eq."
 * prefix.
 */
package com.example.data

suspend fun LocogameRepository.fetchExistingSelfLinkedPlayer(loungeSupabaseId: String, userId: String) =
    api.getPlayersForLounge(
        "eq.$loungeSupabaseId",
        "eq.$userId"
    )
