package com.example.ui.screens

// Groups integer elements by their own value
class LoungesScreenGrouping1(private val source: Iterable<Int>) : Grouping<Int, Int> {
    /**
     * Each call starts a fresh pass over source, so the grouping can be evaluated more than once.
     */
    override fun sourceIterator(): Iterator<Int> = source.iterator()
    override fun keyOf(element: Int): Int = element
}
