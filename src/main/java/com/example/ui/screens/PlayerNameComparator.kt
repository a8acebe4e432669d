/*
 * Orders players by name without regard to case, lowercasing with Locale.ROOT so the order does
 * not depend on the device locale.
 */
package com.example.ui.screens

import com.example.data.PlayerEntity
import java.util.Locale

class PlayerNameComparator : Comparator<PlayerEntity> {
    override fun compare(o1: PlayerEntity, o2: PlayerEntity): Int {
        val v1 = o1.name.lowercase(Locale.ROOT)
        val v2 = o2.name.lowercase(Locale.ROOT)
        return compareValues(v1, v2)
    }
}
