/*
 * Three required string fields written as one membership JSON object.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseMembershipInsert(
    val lounge_id: String,
    val user_id: String,
    val role: String
)
