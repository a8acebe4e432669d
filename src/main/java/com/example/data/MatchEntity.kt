/*
 * Holds one match between two players as immutable values: scores, factions, an optional
 * tournament bracket slot and ranking settings.
 */
package com.example.data

/**
 * An omitted timestampMs takes the clock time at construction; winnerId and tournamentId both
 * accept null, but only tournamentId defaults to it.
 */
data class MatchEntity(
    val id: Int = 0,
    val gameId: Int,
    val player1Id: Int,
    val player2Id: Int,
    val score1: Int,
    val score2: Int,
    val faction1: String = "",
    val faction2: String = "",
    val faction1Icon: String = "",
    val faction2Icon: String = "",
    val winnerId: Int?,
    val timestampMs: Long = System.currentTimeMillis(),
    val durationMinutes: Int = 15,
    val loungeId: Int,
    val tournamentId: Int? = null,
    val bracketRound: Int = 0,
    val bracketSlot: Int = 0,
    val replayUrl: String = "",
    val venue: String = "",
    val teamMetadata: String = "",
    val paymentMode: String = "paid",
    val countForRankings: Boolean = true,
    val supabaseId: String = ""
)
