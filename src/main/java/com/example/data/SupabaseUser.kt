/*
 * User id, email and optional metadata, read from JSON by SupabaseUserJsonAdapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseUser(
    val id: String,
    val email: String,
    val user_metadata: UserMetadata?
)
