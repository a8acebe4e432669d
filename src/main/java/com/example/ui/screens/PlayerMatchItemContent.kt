/*
 * Renders one row of a lazy match list from a given player's point of view. It looks up both
 * players and the game by id in the current state lists, and falls back to "Unknown" for any name
 * it cannot resolve. It then formats the match time and works out a win flag relative to player.
 * Edit and delete callbacks exist only when canManageMatches is true. Everything is passed
 * positionally to CompetitiveMatchCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.ui.components.CompetitiveMatchCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the list to index into and the player whose id decides wins. Players and games are read as
 * State on each invocation, while matchToEdit and matchToDelete are only handed to the row
 * actions.
 */
class PlayerMatchItemContent(
    private val items: List<MatchEntity>,
    private val player: PlayerEntity,
    private val canManageMatches: Boolean,
    private val players: State<List<PlayerEntity>>,
    private val games: State<List<GameEntity>>,
    private val matchToEdit: MutableState<MatchEntity?>,
    private val matchToDelete: MutableState<MatchEntity?>
) {
    /**
     * index must lie within items, otherwise items[index] throws; reading the State values here
     * ties the row to later changes in players or games.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
            val match = items[index]
            // Linear scan for the first player whose id equals player1Id; found ends as null when
            // the list runs out, so a missing player yields null rather than an error, and with
            // duplicate ids the earliest entry wins.
            val player1Iterator = this.players.value.iterator()
            var found: PlayerEntity?
            while (true) {
                if (!player1Iterator.hasNext()) {
                    found = null
                    break
                }
                found = player1Iterator.next()
                if (found.id == match.player1Id) {
                    break
                }
            }
            val player1 = found
            // Same scan for player2Id, reusing found; each exit path reassigns it, so the first
            // lookup's result does not leak in.
            val player2Iterator = this.players.value.iterator()
            while (true) {
                if (!player2Iterator.hasNext()) {
                    found = null
                    break
                }
                found = player2Iterator.next()
                if (found.id == match.player2Id) {
                    break
                }
            }
            val player2 = found
            // The game lookup by gameId uses the same first-match-or-null pattern.
            val gameIterator = this.games.value.iterator()
            var foundGame: GameEntity?
            while (true) {
                if (!gameIterator.hasNext()) {
                    foundGame = null
                    break
                }
                foundGame = gameIterator.next()
                if (foundGame.id == match.gameId) {
                    break
                }
            }
            val game = foundGame
            var gameName = if (game != null) {
                game.name
            } else {
                null
            }
            // Holds "Unknown" until the second player's nickname is resolved
            var player2Name = "Unknown"
            // This fallback must run before player2Name is overwritten below, or a missing game
            // would show the second player's nickname.
            if (gameName == null) {
                gameName = player2Name
            }
            var player1Name = if (player1 != null) {
                player1.nickname
            } else {
                null
            }
            if (player1Name == null) {
                player1Name = player2Name
            }
            val player2Nickname = if (player2 != null) {
                player2.nickname
            } else {
                null
            }
            // Only a resolved nickname replaces the default, so an absent second player keeps
            // "Unknown".
            if (player2Nickname != null) {
                player2Name = player2Nickname
            }
            // Rebuilt on every recomposition with the device locale, giving an abbreviated month,
            // day and 24-hour time.
            val dateText =
                SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(match.timestampMs))
            val winnerId = match.winnerId
            // Three-state result: a null winnerId gives null, a winner other than player.id gives
            // false, and a winnerId equal to player.id gives true.
            val isWin =
                if (winnerId == null || winnerId != player.id) {
                    if (match.winnerId == null) null else false
                } else true
            val onEdit: (() -> Unit)?
            if (canManageMatches) {
                // remember keyed on match keeps the same callback across recompositions and builds
                // a new one when the row's match changes.
                onEdit = remember(match) { SetMatchToEditAction(match, this.matchToEdit) }
            } else {
                onEdit = null
            }
            val onDelete: (() -> Unit)?
            if (canManageMatches) {
                // When canManageMatches is false, both callbacks stay null.
                onDelete = remember(match) { SetMatchToDeleteAction(match, this.matchToDelete) }
            } else {
                onDelete = null
            }
            // Nulls fill the two avatar icons, which this row does not show.
            CompetitiveMatchCard(
                player1Name,
                player2Name,
                null,
                null,
                match.score1,
                match.score2,
                gameName,
                dateText,
                isWin,
                match.faction1Icon,
                match.faction1,
                match.faction2Icon,
                match.faction2,
                onEdit,
                onDelete,
            )
    }
}
