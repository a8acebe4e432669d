/*
 * Requests a new claim code for a player by sending the player's remote id to the API.
 */
package com.example.data

suspend fun LocogameRepository.generateClaimCodeRemote(playerSupabaseId: String) = api.generateClaimCode(
    GenerateClaimCodeRequest(player_id = playerSupabaseId)
)
