/*
 * Adapts a per-item content-type function to index input via items[index].
 */
package com.example.ui.screens

internal class GameDetailMatchIndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
