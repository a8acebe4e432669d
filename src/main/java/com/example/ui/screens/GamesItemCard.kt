/*
 * Shows one game card in a grid by casting the item at an index to a game and reading its play
 * count from matchCounts. A click navigates to the route "game_detail/" followed by that game's
 * id.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.example.data.GameEntity

internal class GamesItemCard(
    private val items: List<*>,
    private val matchCounts: Map<Int, Int>,
    private val navController: NavController,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val game = items[index] as GameEntity
        // A game missing from matchCounts shows zero plays.
        val count = matchCounts[game.id] ?: 0
        PremiumGameCard(
            game = game, playedCount = count, onAction = null,
            onClick = {
                navController.navigate("game_detail/${game.id}")
            }
        )
    }
}
