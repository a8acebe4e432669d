/*
 * Holds a decoded player row; Moshi generates its adapter, and absent profile_photo_url and
 * is_active default to null and true.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabasePlayerResponse(
    val id: String,
    val lounge_id: String,
    val name: String,
    val nickname: String,
    val public_slug: String,
    val profile_photo_url: String? = null,
    val is_active: Boolean = true
)
