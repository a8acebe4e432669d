/*
 * Lets Kotlin Grouping operations, such as eachCount or fold, bucket matches by their gameId.
 */
package com.example.ui.screens

import com.example.data.MatchEntity

class MatchEntityGrouping(private val source: Iterable<MatchEntity>) : Grouping<MatchEntity, Any?> {
    override fun sourceIterator(): Iterator<MatchEntity> = source.iterator()
    override fun keyOf(element: MatchEntity): Any? = element.gameId
}
