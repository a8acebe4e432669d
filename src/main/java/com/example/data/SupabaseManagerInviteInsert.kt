/*
 * Holds the fields of a manager invite for JSON; only is_accepted has a default (false), and every
 * other field must be supplied.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseManagerInviteInsert(
    val lounge_id: String,
    val name: String,
    val email: String,
    val invite_code: String,
    val is_accepted: Boolean = false,
    val created_by: String
)
