/*
 * Orders matches by timestampMs, so earlier timestamps come first.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchTimestampAscending : Comparator<MatchEntity> {
    override fun compare(a: MatchEntity, b: MatchEntity): Int =
        compareValues(a.timestampMs, b.timestampMs)
}
