/*
 * Renders one row of a lazy match list by taking the match at the given index, resolving player
 * and game names, fetching faction logos for that game, and passing these with a formatted
 * timestamp to a match card.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.data.GameData
import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.ui.components.CompetitiveMatchCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Item content of the tournament's match list: one match card per match,
 * with player names resolved from the players state.
 */
class TournamentDetailItemContent(
    private val items: List<MatchEntity>,
    private val game: GameEntity?,
    private val playersState: State<List<PlayerEntity>>
) {
    
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be within items, so the lazy list's item count has to match items.size.
        val match = items[i]
        // Reading the state's value during composition makes this row recompose when the players
        // list changes.
        val players = playersState.value
        val p1Name = players.find { it.id == match.player1Id }?.name ?: "Unknown"
        val p2Name = players.find { it.id == match.player2Id }?.name ?: "Unknown"
        // A null game also sends "Unknown" to the logo lookups below.
        val gName = game?.name ?: "Unknown"
        
        val f1Logo = GameData.getLogoForFaction(gName, match.faction1)
        val f2Logo = GameData.getLogoForFaction(gName, match.faction2)
        
        // The date uses the default locale, so it might read like "Mar 05, 14:30".
        CompetitiveMatchCard(
            player1Name = p1Name,
            player2Name = p2Name,
            score1 = match.score1,
            score2 = match.score2,
            gameName = gName,
            formattedDate = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(match.timestampMs)),
            p1FactionIcon = f1Logo,
            p1FactionName = match.faction1,
            p2FactionIcon = f2Logo,
            p2FactionName = match.faction2
        )
    }
}
