/*
 * A station row whose status defaults to Available and whose ids default to 0 and blank.
 */
package com.example.data

data class StationEntity(
    val id: Int = 0,
    val name: String,
    val type: String,
    val status: String = "Available",
    val loungeId: Int,
    val supabaseId: String = ""
)
