/*
 * Request body with a single player_id field, serialized through Moshi's generated adapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateClaimCodeRequest(
    val player_id: String
)
