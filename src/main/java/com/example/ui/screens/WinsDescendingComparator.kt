package com.example.ui.screens

import com.example.data.PlayerEntity

/** Orders players by wins, most wins first; players without stats count as 0. */
internal class WinsDescendingComparator(
    private val computedStats: Map<PlayerEntity, RosterStats>
) : Comparator<PlayerEntity> {
    override fun compare(first: PlayerEntity, second: PlayerEntity): Int {
        // Arguments are swapped on purpose: comparing second's wins against first's gives
        // descending order, e.g. 5 wins sorts before 2.
        val secondWins = computedStats[second]?.wins ?: 0
        val firstWins = computedStats[first]?.wins ?: 0
        return compareValues(secondWins, firstWins)
    }
}
