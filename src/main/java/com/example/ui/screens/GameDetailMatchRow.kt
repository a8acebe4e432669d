/*
 * Draws one match row by casting the item at an index to a match and finding both players in the
 * observed player list. It then passes names, scores, factions, a formatted date, the winner side
 * and two-letter icons (nickname "alice" gives "AL", a missing player gives "U") to
 * CompetitiveMatchCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.ui.components.CompetitiveMatchCard

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class GameDetailMatchRow(
    private val items: List<*>,
    private val game: GameEntity?,
    private val players: State<List<PlayerEntity>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list must hold a MatchEntity at this index, or the cast throws.
        val m = items[index] as MatchEntity
        // Reading players.value recomposes this row when the list changes, and an unknown id falls
        // back to "Unknown".
        val p1 = players.value.find { it.id == m.player1Id }
        val p2 = players.value.find { it.id == m.player2Id }

        CompetitiveMatchCard(
            player1Name = p1?.nickname ?: "Unknown",
            player2Name = p2?.nickname ?: "Unknown",
            p1Icon = (p1?.nickname ?: "U").take(2).uppercase(),
            p2Icon = (p2?.nickname ?: "U").take(2).uppercase(),
            score1 = m.score1,
            score2 = m.score2,
            gameName = game!!.name,
            formattedDate = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(m.timestampMs)),
            p1IsWinner = when (m.winnerId) {
                // A winnerId that matches neither player, such as no winner, gives null.
                m.player1Id -> true
                m.player2Id -> false
                else -> null
            },
            p1FactionIcon = m.faction1Icon,
            p1FactionName = m.faction1,
            p2FactionIcon = m.faction2Icon,
            p2FactionName = m.faction2
        )
    }
}
