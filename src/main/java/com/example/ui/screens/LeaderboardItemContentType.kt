/*
 * Returns null for every index, so all leaderboard rows share one content type.
 */
package com.example.ui.screens

import com.example.data.PlayerStats

class LeaderboardItemContentType(private val items: List<PlayerStats>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
