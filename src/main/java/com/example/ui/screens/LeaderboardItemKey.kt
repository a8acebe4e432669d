/*
 * Builds each row's list key by calling key with the index and that row's stats.
 */
package com.example.ui.screens

import com.example.data.PlayerStats

class LeaderboardItemKey(private val key: (Int, PlayerStats) -> Any, private val items: List<PlayerStats>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
