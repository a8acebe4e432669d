/*
 * Holds a lounge record's JSON fields: four required strings, five nullable strings that default
 * to null, and a suspension flag that defaults to false.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseLoungeResponse(
    val id: String,
    val owner_user_id: String,
    val name: String,
    val slug: String,
    val location: String? = null,
    val description: String? = null,
    val logo_url: String? = null,
    val cover_url: String? = null,
    val subscription_name: String? = null,
    val is_suspended: Boolean = false
)
