/*
 * Response with a membership id, a user id and a role, with a Moshi-generated adapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoteManagerToPlayerResponse(
    val membership_id: String,
    val user_id: String,
    val role: String
)
