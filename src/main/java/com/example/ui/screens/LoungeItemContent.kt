/*
 * Renders one lounge row of a lazy list, chosen by index, as a ModernLoungeCard. It derives the
 * lounge's match count, player count, most frequent participant and most frequent winner from the
 * shared match and player state lists. Selecting the card makes the view model set it as the
 * current lounge, then navigates to "dashboard". Edit, delete and upgrade callbacks exist only
 * when canEdit is true, and each just stores the lounge in its own MutableState holder.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.data.LoungeEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.viewmodel.LocoViewModel

internal class LoungeItemContent(
    private val items: List<LoungeEntity>,
    private val viewModel: LocoViewModel,
    private val navController: NavController,
    private val canEdit: Boolean,
    private val platformMatches: State<List<MatchEntity>>,
    private val platformPlayers: State<List<PlayerEntity>>,
    private val currentLoungeId: State<Int?>,
    private val loungeToEdit: MutableState<LoungeEntity?>,
    private val loungeToDelete: MutableState<LoungeEntity?>,
    private val loungeToUpgrade: MutableState<LoungeEntity?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must be within items, or this throws IndexOutOfBoundsException.
        val lounge = items[index]
        val loungeMatches = platformMatches
            .value
            .filter { it.loungeId == lounge.id }
        val loungePlayers = platformPlayers
            .value
            .filter { it.loungeId == lounge.id }
        // Counts how often each id appears in either player slot. For matches (1,2) and (2,3) the
        // counts are {1:1, 2:2, 3:1}, so the result is 2. On a tie, the id counted first wins.
        // With no matches the result is null.
        val topPlayerId = loungeMatches
            .flatMap { listOf(it.player1Id, it.player2Id) }
            .groupingBy { it }
            .eachCount()
            .maxByOrNull { entry ->
                entry.value
            }
            ?.key
        // Falls back to "N/A" when there is no top id or it matches no player of this lounge.
        val topPlayerName = loungePlayers.find { it.id == topPlayerId }?.name ?: "N/A"
        // Matches with a null winnerId are skipped, so a lounge with no decided matches gets null
        // here.
        val topWinnerId = loungeMatches
            .mapNotNull { it.winnerId }
            .groupingBy { it }
            .eachCount()
            .maxByOrNull { entry ->
                entry.value
            }
            ?.key
        val topWinnerName = loungePlayers.find { it.id == topWinnerId }?.name ?: "N/A"
        val isActive = lounge.id == currentLoungeId.value
        val totalMatches = loungeMatches.size
        val totalPlayers = loungePlayers.size
        // The lambda is rebuilt only when the view model, lounge or navController changes.
        val onSelect = remember(viewModel, lounge, navController) {
            {
                viewModel.setCurrentLounge(lounge.id)
                navController.navigate("dashboard") {
                    // Pops the back stack up to destination id 0 before showing the dashboard.
                    popUpTo(0)
                }
            }
        }
        // Passes null instead of a callback when editing is not allowed.
        val onEdit = if (canEdit) {
            remember(lounge) {
                {
                    loungeToEdit.value = lounge
                }
            }
        } else {
            null
        }
        val onDelete = if (canEdit) {
            remember(lounge) {
                {
                    loungeToDelete.value = lounge
                }
            }
        } else {
            null
        }
        val onUpgrade = if (canEdit) {
            remember(lounge) {
                {
                    loungeToUpgrade.value = lounge
                }
            }
        } else {
            null
        }
        ModernLoungeCard(
            lounge = lounge,
            isActive = isActive,
            totalMatches = totalMatches,
            totalPlayers = totalPlayers,
            topPlayerName = topPlayerName,
            topWinnerName = topWinnerName,
            onSelect = onSelect,
            onEdit = onEdit,
            onDelete = onDelete,
            onUpgrade = onUpgrade,
        )
    }
}
