package com.example.data

import com.squareup.moshi.JsonClass

/** One row of the city leaderboard. */
@JsonClass(generateAdapter = true)
data class CityLeaderboardRow(
    val player_id: String,
    val player_name: String,
    val player_nickname: String,
    val profile_photo_url: String = "",
    val lounge_name: String,
    val lounge_location: String = "",
    val wins: Long,
    val losses: Long,
    val draws: Long,
    val total_matches: Long,
    val win_rate: Double,
    val current_streak: Int,
    val rank: Long
)
