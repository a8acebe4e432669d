/*
 * Response model with three required strings; Moshi pairs it with a generated adapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateClaimCodeResponse(
    val code: String,
    val expires_at: String,
    val player_name: String
)
