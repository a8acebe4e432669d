/*
 * Adapts a per-lounge content-type function into a lookup by index over a fixed item list.
 */
package com.example.ui.screens

import com.example.data.LoungeEntity

internal class LoungeContentTypeAt(
    private val contentType: (LoungeEntity) -> Any?,
    private val items: List<LoungeEntity>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
