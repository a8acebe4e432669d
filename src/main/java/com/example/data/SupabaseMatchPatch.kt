/*
 * Holds a partial match record for Moshi to read from or write to JSON; every one of its thirteen
 * fields is nullable and defaults to null, so any subset can be set.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseMatchPatch(
    val game_id: String? = null,
    val player_a_id: String? = null,
    val player_b_id: String? = null,
    val score_a: Int? = null,
    val score_b: Int? = null,
    val faction_a: String? = null,
    val faction_b: String? = null,
    val faction_a_icon: String? = null,
    val faction_b_icon: String? = null,
    val team_metadata: String? = null,
    val payment_mode: String? = null,
    val count_for_rankings: Boolean? = null,
    val winner_player_id: String? = null
)
