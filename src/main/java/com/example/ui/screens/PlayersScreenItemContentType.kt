/*
 * Adapts a per-player content type function to the index-based lambda that lazy list items take.
 */
package com.example.ui.screens

import com.example.data.PlayerEntity

internal class PlayersScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<PlayerEntity>
) : (Int) -> Any? {
    /**
     * The index must be within items, and the player at that position is passed to contentType.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
