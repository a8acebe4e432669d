/*
 * Maps a grid index to its station's key through the supplied key function.
 */
package com.example.ui.screens

import com.example.data.StationEntity

class StationGridKey(private val key: (StationEntity) -> Any, private val items: List<StationEntity>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
