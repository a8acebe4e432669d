/*
 * Emits the lounge from the given list whose id matches, or null when the id is null or no lounge
 * matches.
 */
package com.example.viewmodel

import com.example.data.LoungeEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class LoungeByIdFlatMap(private val id: Int?) {
    suspend operator fun invoke(collector: FlowCollector<LoungeEntity?>, lounges: List<LoungeEntity>) {
        val lounge = if (id != null) lounges.find { it.id == id } else null
        collector.emitAll(flowOf(lounge))
    }
}
