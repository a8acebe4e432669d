/*
 * Notification record decoded from JSON; every property is required except player_id, which
 * defaults to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseNotificationResponse(
    val id: String,
    val lounge_id: String,
    val player_id: String? = null,
    val type: String,
    val title: String,
    val body: String,
    val is_read: Boolean,
    val created_at: String
)
