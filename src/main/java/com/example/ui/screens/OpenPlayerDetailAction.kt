/*
 * Wraps navigation to one player's detail screen as a no-argument callback, ready to use as a
 * click handler.
 */
package com.example.ui.screens

import androidx.navigation.NavController
import com.example.data.PlayerEntity

internal class OpenPlayerDetailAction(
    private val navController: NavController,
    private val player: PlayerEntity
) : () -> Unit {
    override fun invoke() {
        // The route embeds the player's id, so an id of 7 gives player_detail/7.
        navController.navigate("player_detail/${player.id}")
    }
}
