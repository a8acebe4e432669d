/*
 * Shows one match row. It looks up both players and the game by id in the current state lists.
 * When a lookup fails, it uses placeholder labels. It then passes the results to PremiumMatchCard.
 * Edit and delete callbacks exist only when canEdit is true, and both are null otherwise. Delete
 * removes nothing here: it only writes the match into matchToDelete.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity

class MatchListItemContent(
    private val items: List<MatchEntity>,
    private val canEdit: Boolean,
    private val navController: NavController,
    private val players: State<List<PlayerEntity>>,
    private val games: State<List<GameEntity>>,
    private val matchToDelete: MutableState<MatchEntity?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val match = items[index]
        val player1 = players.value.find { it.id == match.player1Id }
        val player2 = players.value.find { it.id == match.player2Id }
        val gameName = games.value.find { it.id == match.gameId }?.name ?: "Unknown Game"
        val player1Name = player1?.nickname ?: "Unknown"
        val player2Name = player2?.nickname ?: "Unknown"
        // Initials are the first two characters of the nickname in upper case, so "zed" gives
        // "ZE". A missing player gives "U".
        val player1Initials = (player1?.nickname ?: "U").take(2).uppercase()
        val player2Initials = (player2?.nickname ?: "U").take(2).uppercase()
        
        val onEdit = if (canEdit) {
            // Keyed on match and navController, so the lambda is rebuilt only when either one
            // changes.
            remember(match, navController) {
                {
                    // Adds the tournament id only when the match has one, so match 7 in tournament
                    // 3 goes to record_match?matchId=7&tournamentId=3.
                    val tournamentParam = match.tournamentId?.let { "&tournamentId=$it" } ?: ""
                    navController.navigate("record_match?matchId=${match.id}$tournamentParam")
                }
            }
        } else null

        val onDelete = if (canEdit) {
            remember(match) {
                { matchToDelete.value = match }
            }
        } else null

        PremiumMatchCard(
            gameName = gameName,
            player1Name = player1Name,
            player2Name = player2Name,
            player1Initials = player1Initials,
            player2Initials = player2Initials,
            score1 = match.score1,
            score2 = match.score2,
            paymentMode = match.paymentMode,
            timestampMs = match.timestampMs,
            faction1Icon = match.faction1Icon,
            faction2Icon = match.faction2Icon,
            onEdit = onEdit,
            onDelete = onDelete
        )
    }
}
