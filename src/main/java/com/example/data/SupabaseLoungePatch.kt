/*
 * Carries up to seven lounge fields, every one nullable and defaulting to null, so any subset can
 * be set.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseLoungePatch(
    val name: String? = null,
    val location: String? = null,
    val description: String? = null,
    val logo_url: String? = null,
    val cover_url: String? = null,
    val is_suspended: Boolean? = null,
    val subscription_name: String? = null
)
