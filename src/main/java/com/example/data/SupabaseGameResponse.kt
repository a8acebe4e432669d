/*
 * Holds a game row; id, name and category are required, and is_active defaults to true.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseGameResponse(
    val id: String,
    val lounge_id: String?,
    val name: String,
    val category: String,
    val icon_url: String? = null,
    val is_active: Boolean = true
)
