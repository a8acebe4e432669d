package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.MatchEntity

/**
 * Binds one match so invoking it marks that match for editing; each call overwrites any earlier
 * selection.
 */
internal class SetMatchToEditAction(
    private val match: MatchEntity,
    private val matchToEdit: MutableState<MatchEntity?>
) : Function0<Unit> {
    override fun invoke() {
        setMatchToEdit(matchToEdit, match)
    }
}

/** Marks the match for editing; the screen holding the state opens its edit flow for it. */
internal fun setMatchToEdit(matchToEdit: MutableState<MatchEntity?>, match: MatchEntity) {
    matchToEdit.value = match
}
