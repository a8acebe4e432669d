/*
 * Maps a row index to a list key by applying key to that match.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchItemKey(private val key: (MatchEntity) -> Any, private val items: List<MatchEntity>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
