package com.example.ui.screens

// Groups integer elements by their own value
class LoungesScreenGrouping2(private val source: Iterable<Int>) : Grouping<Int, Int> {
    /**
     * Identity key: equal integers share one group, e.g. 3, 3, 5 gives keys 3 and 5.
     */
    override fun sourceIterator(): Iterator<Int> = source.iterator()
    override fun keyOf(element: Int): Int = element
}
