/*
 * Holds the same player fields as SupabasePlayerResponse plus an optional user_id, defaulting to
 * null; Moshi generates its adapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabasePlayerWithUserResponse(
    val id: String,
    val lounge_id: String,
    val name: String,
    val nickname: String,
    val public_slug: String,
    val profile_photo_url: String? = null,
    val is_active: Boolean = true,
    val user_id: String? = null
)
