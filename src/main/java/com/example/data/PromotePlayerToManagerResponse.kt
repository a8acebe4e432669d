/*
 * Three required strings, read from and written to JSON by Moshi.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromotePlayerToManagerResponse(
    val membership_id: String,
    val user_id: String,
    val role: String
)
