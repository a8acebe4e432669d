/*
 * Data carrier with a success flag, player and lounge string fields, and a nullable logo URL
 * defaulting to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClaimProfileResponse(
    val success: Boolean,
    val player_id: String,
    val player_name: String,
    val player_nickname: String,
    val lounge_id: String,
    val lounge_name: String,
    val lounge_slug: String,
    val lounge_logo_url: String? = null
)
