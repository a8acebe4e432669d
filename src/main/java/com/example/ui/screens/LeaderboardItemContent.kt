package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.example.data.PlayerStats

/**
 * Renders one leaderboard row; the displayed rank is one-based, so index 0 shows as rank 1.
 */
class LeaderboardItemContent(private val items: List<PlayerStats>) : Function3<LazyItemScope, Int, Composer, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer?,
    ) {
        // Throws IndexOutOfBoundsException if the index is past the list end.
        val stats = items[index]
        LeaderboardCard(index + 1, stats)
    }
}
