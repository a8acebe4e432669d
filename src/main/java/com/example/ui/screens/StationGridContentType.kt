/*
 * Turns a content-type function that takes a station into the index-based callback a lazy grid
 * calls.
 */
package com.example.ui.screens

import com.example.data.StationEntity

class StationGridContentType(private val contentType: (StationEntity) -> Any?, private val items: List<StationEntity>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
