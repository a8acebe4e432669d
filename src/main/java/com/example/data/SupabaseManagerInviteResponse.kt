/*
 * Holds an invite with its id and acceptance flag; every field is required, without defaults.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseManagerInviteResponse(
    val id: String,
    val lounge_id: String,
    val name: String,
    val email: String,
    val invite_code: String,
    val is_accepted: Boolean
)
