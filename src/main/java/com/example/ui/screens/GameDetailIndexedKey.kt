/*
 * Adapts a per-item key function to index input via items[index].
 */
package com.example.ui.screens

internal class GameDetailIndexedKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
