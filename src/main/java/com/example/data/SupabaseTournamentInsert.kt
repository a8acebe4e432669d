/*
 * Fields sent to insert a tournament; status defaults to "Upcoming" when omitted.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseTournamentInsert(
    val lounge_id: String,
    val game_id: String,
    val name: String,
    val status: String = "Upcoming",
    val created_by: String
)
