package com.example.viewmodel

import android.util.Log
import org.json.JSONArray

internal suspend fun LocoViewModel.setupTournamentBracketBody(seedPlayerIds: List<Int>, tournamentId: Int, callback: (Boolean) -> Unit) {
    try {
        val jsonStr = JSONArray(seedPlayerIds).toString()
        // Seeds are stored before the lounge and tournament lookups, so they persist even when
        // those find nothing and the callback reports false.
        repository.updateTournamentBracketSeeds(tournamentId, jsonStr)

        _currentLoungeId.value ?: return callback(false)
        val tourney = allTournaments.value.find { it.id == tournamentId } ?: return callback(false)
        // Only an "Upcoming" tournament is moved to "Active"; other statuses keep their state but
        // still report success.
        if (tourney.status == "Upcoming") {
            val updated = tourney.copy(
                status = "Active",
                bracketSeeds = jsonStr
            )
            repository.updateTournament(updated)
        }
        callback(true)
    } catch (e: Exception) {
        Log.w("LocoViewModel", "setupTournamentBracket failed: ${e.message}")
        // Any failure, including in the seed write, reports false.
        callback(false)
    }
}
