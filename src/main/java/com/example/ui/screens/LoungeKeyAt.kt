package com.example.ui.screens

import com.example.data.LoungeEntity

/**
 * Maps a list index to the key of the lounge at that index; an index outside items throws.
 */
internal class LoungeKeyAt(
    private val key: (LoungeEntity) -> Any,
    private val items: List<LoungeEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
