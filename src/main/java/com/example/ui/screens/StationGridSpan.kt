/*
 * Turns a span function that takes a station into the index-based span callback a lazy grid calls.
 * It looks each station up in items, so the index must lie within the list.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.data.StationEntity

class StationGridSpan(private val span: (LazyGridItemSpanScope, StationEntity) -> GridItemSpan, private val items: List<StationEntity>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
