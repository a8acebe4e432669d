/*
 * Shows the leaderboard row at a given index as a card ranked from 1, so index 0 is rank 1.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.PlayerStats

class LeaderboardItemContent(private val items: List<PlayerStats>) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val stats = items[index]
        LeaderboardCard(index + 1, stats)
    }
}
