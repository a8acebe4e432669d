/*
 * Casts the item at an index to PlayerStats and shows it with TopPlayerRow, so any other type
 * throws.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.PlayerStats

internal class GameDetailPlayerRowContent(
    private val items: List<*>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val stats = items[index] as PlayerStats
        TopPlayerRow(stats)
    }
}
