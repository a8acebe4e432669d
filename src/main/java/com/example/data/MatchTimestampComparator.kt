/*
 * Orders MatchEntity values by timestampMs ascending, so earlier matches sort first.
 */
package com.example.data

class MatchTimestampComparator : Comparator<MatchEntity> {
    override fun compare(a: MatchEntity, b: MatchEntity): Int =
        compareValues(a.timestampMs, b.timestampMs)
}
