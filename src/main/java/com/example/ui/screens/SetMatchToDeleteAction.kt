package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.MatchEntity

/**
 * Binds one match so invoking it marks that match for deletion; each call overwrites any earlier
 * selection.
 */
internal class SetMatchToDeleteAction(
    private val match: MatchEntity,
    private val matchToDelete: MutableState<MatchEntity?>
) : Function0<Unit> {
    override fun invoke() {
        setMatchToDelete(matchToDelete, match)
    }
}

/** Marks the match for deletion; the screen holding the state asks to confirm it. */
internal fun setMatchToDelete(matchToDelete: MutableState<MatchEntity?>, match: MatchEntity) {
    matchToDelete.value = match
}
