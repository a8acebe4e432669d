/*
 * Request body holding a single claim code string for JSON serialization.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClaimProfileRequest(
    val claim_code: String
)
