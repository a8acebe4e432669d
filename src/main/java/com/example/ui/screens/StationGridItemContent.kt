/*
 * Draws one lazy-grid cell as a StationCard. Edit and delete write the chosen station into shared
 * MutableState holders, and status changes go to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.data.StationEntity
import com.example.viewmodel.LocoViewModel

// Grid cell for one station; players get no edit, delete or status actions.
class StationGridItemContent(
    private val items: List<StationEntity>,
    private val role: String,
    private val viewModel: LocoViewModel,
    private val stationToEdit: MutableState<StationEntity?>,
    private val stationToDelete: MutableState<StationEntity?>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val station = items[index]
        // The role check is an exact, case-sensitive match, so any other spelling gets all
        // actions.
        val isPlayer = role == "Player"
        // remember keyed on station keeps the same lambda across recompositions until the station
        // changes, so StationCard sees stable callbacks.
        val onEdit = if (!isPlayer) remember(station) { { stationToEdit.value = station } } else null
        val onDelete = if (!isPlayer) remember(station) { { stationToDelete.value = station } } else null
        // The update sends a copy of the station with only status replaced; the empty result
        // callback means this cell reacts to no outcome.
        val onStatusChange = if (!isPlayer) remember(viewModel, station) { { newStatus: String ->
            viewModel.updateStationWithResult(station.copy(status = newStatus)) { }
        } } else null
        StationCard(
            station,
            onEdit,
            onDelete,
            onStatusChange
        )
    }
}
