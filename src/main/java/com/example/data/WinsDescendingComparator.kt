/*
 * Orders player stats by wins, highest first, by swapping the arguments passed to compareValues.
 */
package com.example.data

class WinsDescendingComparator : Comparator<PlayerStats> {
    override fun compare(a: PlayerStats, b: PlayerStats): Int = 
        compareValues(b.wins, a.wins)
}
