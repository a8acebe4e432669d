/*
 * Carries a player's lounge, names and slug for JSON; user_id, country_code and profile_photo_url
 * default to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabasePlayerInsert(
    val lounge_id: String,
    val name: String,
    val nickname: String,
    val public_slug: String,
    val user_id: String? = null,
    val country_code: String? = null,
    val profile_photo_url: String? = null
)
