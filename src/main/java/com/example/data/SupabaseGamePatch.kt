/*
 * Holds four game fields, each nullable and defaulting to null, marked for Moshi JSON conversion.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseGamePatch(
    val name: String? = null,
    val category: String? = null,
    val icon_url: String? = null,
    val is_active: Boolean? = null
)
