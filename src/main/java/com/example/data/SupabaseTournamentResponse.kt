/*
 * Holds one tournament record parsed from a response, including its id; only winner_player_id may
 * be missing or null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseTournamentResponse(
    val id: String,
    val lounge_id: String,
    val game_id: String,
    val name: String,
    val status: String,
    val winner_player_id: String? = null,
)
