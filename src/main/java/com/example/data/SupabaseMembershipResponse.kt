/*
 * Four required strings, adding id to the membership insert fields.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseMembershipResponse(
    val id: String,
    val lounge_id: String,
    val user_id: String,
    val role: String
)
