/*
 * Renders one roster row in a lazy list: picks the player at the given index, pairs it with stats,
 * and shows a card with a remembered click action.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.data.PlayerEntity

/**
 * Individual row inside the players LazyColumn.
 *
 * The click handler is remembered per navController and player.
 */
internal class PlayerItemContent(
    private val items: List<PlayerEntity>,
    private val computedStats: Map<PlayerEntity, RosterStats>,
    private val navController: NavController
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items or this throws.
        val player = items[index]
        // Players absent from computedStats get a default RosterStats.
        val stat = computedStats[player] ?: RosterStats()
        // Keys make recompositions reuse the same action until navController or player changes.
        val navigate = remember(navController, player) { OpenPlayerDetailAction(navController, player) }
        RosterPlayerCard(
            player = player,
            stats = stat,
            onClick = navigate,
            onDelete = null
        )
    }
}
