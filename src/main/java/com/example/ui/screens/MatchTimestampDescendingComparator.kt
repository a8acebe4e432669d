/*
 * Orders matches newest first by swapping the arguments to compareValues on timestampMs.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchTimestampDescendingComparator : Comparator<MatchEntity> {
    override fun compare(m1: MatchEntity, m2: MatchEntity): Int {
        return kotlin.comparisons.compareValues(m2.timestampMs, m1.timestampMs)
    }
}
