/*
 * Only lounge_id, type, title and body are required; player_id defaults to null, payload to empty,
 * and is_read to false.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseNotificationInsert(
    val lounge_id: String,
    val player_id: String? = null,
    val type: String,
    val title: String,
    val body: String,
    val payload: Map<String, Any> = emptyMap(),
    val is_read: Boolean = false
)
