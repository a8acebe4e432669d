package com.example.data

import com.squareup.moshi.JsonClass

/**
 * Request body for promoting a lounge player to manager.
 */
@JsonClass(generateAdapter = true)
data class PromotePlayerToManagerRequest(
    val target_lounge_id: String,
    val target_player_id: String,
)
