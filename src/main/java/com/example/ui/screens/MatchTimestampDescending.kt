/*
 * Orders matches by timestampMs, newest first, by swapping the compared arguments.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchTimestampDescending : Comparator<MatchEntity> {
    override fun compare(a: MatchEntity, b: MatchEntity): Int =
        compareValues(b.timestampMs, a.timestampMs)
}
