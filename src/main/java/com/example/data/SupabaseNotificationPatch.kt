/*
 * Partial update for a notification; every field is optional and defaults to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseNotificationPatch(
    val is_read: Boolean? = null,
    val title: String? = null,
    val body: String? = null
)
