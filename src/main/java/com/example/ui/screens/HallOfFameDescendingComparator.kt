package com.example.ui.screens

import com.example.data.PlayerStats

import java.util.Comparator

// Orders player stats by points, highest first.
internal class HallOfFameDescendingComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped so higher points sort first; the casts throw for other types.
     */
    override fun compare(p1: T, p2: T): Int =
        compareValues((p2 as PlayerStats).points, (p1 as PlayerStats).points)
}
