/*
 * Partial tournament update; every field is optional and defaults to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseTournamentPatch(
    val name: String? = null,
    val status: String? = null,
    val winner_player_id: String? = null
)
