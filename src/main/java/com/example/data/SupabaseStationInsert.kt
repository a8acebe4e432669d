/*
 * Fields for creating a station, with status defaulting to "Available" when omitted.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseStationInsert(
    val lounge_id: String,
    val name: String,
    val type: String,
    val status: String = "Available",
    val created_by: String
)
