/*
 * Carries a lounge's owner id, name and slug, which are required, plus four optional strings that
 * default to null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseLoungeInsert(
    val owner_user_id: String,
    val name: String,
    val slug: String,
    val location: String? = null,
    val description: String? = null,
    val logo_url: String? = null,
    val cover_url: String? = null
)
