/*
 * Holds one decoded match record whose snake_case property names equal its JSON keys.
 */
package com.example.data

import com.squareup.moshi.JsonClass

/**
 * Absent keys take these defaults, such as paid for payment_mode and true for count_for_rankings.
 */
@JsonClass(generateAdapter = true)
data class SupabaseMatchResponse(
    val id: String,
    val lounge_id: String,
    val game_id: String,
    val player_a_id: String,
    val player_b_id: String,
    val score_a: Int,
    val score_b: Int,
    val faction_a: String? = null,
    val faction_b: String? = null,
    val faction_a_icon: String? = null,
    val faction_b_icon: String? = null,
    val team_metadata: String? = null,
    val payment_mode: String = "paid",
    val count_for_rankings: Boolean = true,
    val winner_player_id: String? = null,
    val created_at: String
)
