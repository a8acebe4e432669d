package com.example.data

import com.squareup.moshi.JsonClass

/**
 * Request body for the city leaderboard.
 *
 * [city_filter] is optional and defaults to `null`.
 */
@JsonClass(generateAdapter = true)
data class CityLeaderboardRequest(val city_filter: String? = null)
