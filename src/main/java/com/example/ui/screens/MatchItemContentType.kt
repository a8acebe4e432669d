/*
 * Maps a row index to its content type by applying contentType to the match at that index.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchItemContentType(private val contentType: (MatchEntity) -> Any?, private val items: List<MatchEntity>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
