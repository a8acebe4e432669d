/*
 * Room row in the tournaments table; an id of 0 lets Room assign the key on insert, and status
 * starts as Upcoming.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tournaments")
data class TournamentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val loungeId: Int,
    val gameId: Int,
    val status: String = "Upcoming",
    val winnerId: Int? = null,
    val bracketSeeds: String = "",
    val supabaseId: String = ""
)
