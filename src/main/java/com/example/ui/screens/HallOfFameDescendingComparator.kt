package com.example.ui.screens

import com.example.data.PlayerStats

import java.util.Comparator

// Orders player stats by points, highest first.
internal class HallOfFameDescendingComparator : Comparator<PlayerStats> {
    /**
     * Arguments are swapped so higher points sort first.
     */
    override fun compare(p1: PlayerStats, p2: PlayerStats): Int =
        compareValues(p2.points, p1.points)
}
