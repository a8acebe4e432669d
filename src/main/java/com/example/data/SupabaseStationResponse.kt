/*
 * Station record read from JSON, with all five string fields required and non-null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseStationResponse(
    val id: String,
    val lounge_id: String,
    val name: String,
    val type: String,
    val status: String
)
