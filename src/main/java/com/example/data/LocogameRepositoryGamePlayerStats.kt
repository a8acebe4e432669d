/*
 * Ranks players for one game: the repository computes each player's stats from that game's matches
 * in which they are player 1 or player 2. Players with no matches played are dropped.
 */
package com.example.data

class LocogameRepositoryGamePlayerStats(
    private val gameId: Int,
    private val repository: LocogameRepository
) {
    suspend operator fun invoke(players: List<PlayerEntity>, matches: List<MatchEntity>): List<PlayerStats> {
        val gameMatches = matches.filter { it.gameId == gameId }
        return players
            .map { player ->
                val pMatches = gameMatches.filter { it.player1Id == player.id || it.player2Id == player.id }
                repository.calculatePlayerStats(player, pMatches, player.id)
            }
            .filter { it.matchesPlayed > 0 }
            .sortedWith(compareByDescending<PlayerStats> { it.wins }.thenBy { it.losses })
    }
}
