/*
 * Asks the remote API to demote a lounge manager, identified by user id, back to an ordinary
 * player.
 */
package com.example.data

suspend fun LocogameRepository.demoteManagerToPlayer(loungeSupabaseId: String, userId: String) =
    api.demoteManagerToPlayer(
        DemoteManagerToPlayerRequest(
        target_lounge_id = loungeSupabaseId,
        target_user_id = userId
    ))
