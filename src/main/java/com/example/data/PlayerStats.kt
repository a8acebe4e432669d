/*
 * Holds a player's aggregated match, goal, streak and points totals within one lounge.
 */
package com.example.data

data class PlayerStats(
    val playerId: Int,
    val name: String,
    val nickname: String,
    val matchesPlayed: Int,
    val wins: Int,
    val losses: Int,
    val draws: Int,
    val goalsScored: Int,
    val goalsConceded: Int,
    val currentStreak: Int = 0,
    val longestStreak: Int = 0,
    val points: Int = 0,
    val loungeId: Int = 0
)
