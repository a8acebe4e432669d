/*
 * Orders player stats with a supplied comparator and breaks its ties by losses.
 */
package com.example.data

class LossesThenComparator(val base: Comparator<PlayerStats>) : Comparator<PlayerStats> {
    override fun compare(a: PlayerStats, b: PlayerStats): Int {
        val primary = base.compare(a, b)
        if (primary != 0) {
            return primary
        }
        // Losses sort ascending, so among tied players one with 2 losses comes before one with 5.
        return compareValues(a.losses, b.losses)
    }
}
