/*
 * Holds optional invite fields, each defaulting to null when not supplied.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseManagerInvitePatch(
    val name: String? = null,
    val email: String? = null,
    val invite_code: String? = null,
    val is_accepted: Boolean? = null
)
