package com.example.ui.screens

import com.example.data.MatchEntity

/** Match comparator: ascending by timestamp, oldest first. */
internal class MatchTimestampComparator : Comparator<MatchEntity> {
    /**
     * Equal timestamps compare as 0, so their relative order depends on the sort used.
     */
    override fun compare(t1: MatchEntity, t2: MatchEntity) =
        compareValues(t1.timestampMs, t2.timestampMs)
}
