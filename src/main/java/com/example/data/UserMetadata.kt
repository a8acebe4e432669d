/*
 * Optional role and email_verified flags, both defaulting to null when absent.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserMetadata(
    val role: String? = null,
    val email_verified: Boolean? = null
)
