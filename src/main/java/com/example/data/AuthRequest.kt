/*
 * Credentials request body with an optional string map, serialized with Moshi.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthRequest(
    val email: String,
    val password: String,
    val data: Map<String, String>? = null
)
