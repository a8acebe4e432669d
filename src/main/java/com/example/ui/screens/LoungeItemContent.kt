package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import com.example.data.LoungeEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.viewmodel.LocoViewModel

private class LoungeItemContent(
    private val items: List<LoungeEntity>,
    private val viewModel: LocoViewModel,
    private val navController: NavController,
    private val canEdit: Boolean,
    private val platformMatches: State<List<MatchEntity>>,
    private val platformPlayers: State<List<PlayerEntity>>,
    private val currentLoungeId: State<Int?>,
    private val loungeToEdit: MutableState<LoungeEntity?>,
    private val loungeToDelete: MutableState<LoungeEntity?>,
    private val loungeToUpgrade: MutableState<LoungeEntity?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        @Suppress("NAME_SHADOWING")
        var changed = changed
        // Bits 1–2 hold the scope's change state; when neither is set, ask the composer and mark
        // it changed (0b0100) or same (0b0010).
        if ((changed and 0b0110) == 0) {
            changed = changed or if (composer.changed(scope)) 0b0100 else 0b0010
        }
        // Bits 4–5 do the same for index: 0b00100000 when changed, 0b00010000 when unchanged.
        if ((changed and 0b00110000) == 0) {
            changed = changed or if (composer.changed(index)) 0b00100000 else 0b00010000
        }
        // Skip only when index is known unchanged and bit 0 is clear while the composer allows
        // skipping; a changed index must recompose.
        if ((changed and 0b10010011) == 0b10010010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                changed,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        val lounge = items[index]
        composer.startReplaceGroup(-611515623)
        sourceInformation(composer, "C*212@9456L254,205@9026L993:LoungesScreen.kt#2thlc2")
        val loungeMatches = platformMatches
            .value
            .filter { it.loungeId == lounge.id }
        val loungePlayers = platformPlayers
            .value
            .filter { it.loungeId == lounge.id }
        // Counts how often each player appears on either side of a match; ties go to whichever
        // reaches the top count first. With no matches this is null and the name becomes "N/A".
        val topPlayerId = loungeMatches
            .flatMap { listOf(it.player1Id, it.player2Id) }
            .groupingBy { it }
            .eachCount()
            .maxByOrNull { entry ->
                entry.value
            }
            ?.key
        // A top player who is missing from this lounge's players also shows "N/A".
        val topPlayerName = loungePlayers.find { it.id == topPlayerId }?.name ?: "N/A"
        // Matches with no winner are left out, so a lounge whose matches all lack a winner shows
        // "N/A".
        val topWinnerId = loungeMatches
            .mapNotNull { it.winnerId }
            .groupingBy { it }
            .eachCount()
            .maxByOrNull { entry ->
                entry.value
            }
            ?.key
        val topWinnerName = loungePlayers.find { it.id == topWinnerId }?.name ?: "N/A"
        val isActive = lounge.id == currentLoungeId.value
        val totalMatches = loungeMatches.size
        val totalPlayers = loungePlayers.size
        sourceInformationMarkerStart(composer, 534507132, "CC(remember):LoungesScreen.kt#9igjgp")
        // The select callback captures viewModel, lounge and navController, so a change in any of
        // them must rebuild it instead of reusing a stale closure.
        val invalid = composer.changedInstance(viewModel) or
            composer.changed(lounge) or
            composer.changedInstance(navController)
        val rememberedValue = composer.rememberedValue()
        val tmp_value_7 = if (invalid || rememberedValue === Composer.Empty) {
            val tmp_value_8 = {
                viewModel.setCurrentLounge(lounge.id)
                navController.navigate("dashboard") {
                    // Popping up to 0 clears the whole back stack, so back from the dashboard does
                    // not return here.
                    popUpTo(0)
                }
            }
            composer.updateRememberedValue(tmp_value_8)
            tmp_value_8
        } else {
            rememberedValue
        }
        sourceInformationMarkerEnd(composer)
        val onSelect = tmp_value_7 as (() -> Unit)
        // Each optional callback opens its own replace group in both branches, so the slot table
        // stays aligned when canEdit flips.
        val onEdit = if (canEdit) {
            composer.startReplaceGroup(-609851513)
            sourceInformation(composer, "218@9764L25")
            sourceInformationMarkerStart(composer, 534516759, "CC(remember):LoungesScreen.kt#9igjgp")
            // This callback captures only lounge; the state holders are held by the class, so only
            // a new lounge needs a new lambda.
            val invalid_0 = composer.changed(lounge)
            val rememberedValue_0 = composer.rememberedValue()
            val tmp_value_10 = if (invalid_0 || rememberedValue_0 === Composer.Empty) {
                val tmp_value_11 = {
                    loungeToEdit.value = lounge
                }
                composer.updateRememberedValue(tmp_value_11)
                tmp_value_11
            } else {
                rememberedValue_0
            }
            sourceInformationMarkerEnd(composer)
            tmp_value_10 as (() -> Unit)
        } else {
            composer.startReplaceGroup(-609817569)
            null
        }
        composer.endReplaceGroup()
        val onDelete = if (canEdit) {
            composer.startReplaceGroup(-609759195)
            sourceInformation(composer, "219@9857L27")
            sourceInformationMarkerStart(composer, 534519737, "CC(remember):LoungesScreen.kt#9igjgp")
            val invalid_1 = composer.changed(lounge)
            val rememberedValue_1 = composer.rememberedValue()
            val tmp_value_13 = if (invalid_1 || rememberedValue_1 === Composer.Empty) {
                val tmp_value_14 = {
                    loungeToDelete.value = lounge
                }
                composer.updateRememberedValue(tmp_value_14)
                tmp_value_14
            } else {
                rememberedValue_1
            }
            sourceInformationMarkerEnd(composer)
            tmp_value_13 as (() -> Unit)
        } else {
            composer.startReplaceGroup(-609723329)
            null
        }
        composer.endReplaceGroup()
        val onUpgrade = if (canEdit) {
            composer.startReplaceGroup(-609663932)
            sourceInformation(composer, "220@9953L28")
            sourceInformationMarkerStart(composer, 534522810, "CC(remember):LoungesScreen.kt#9igjgp")
            val invalid_2 = composer.changed(lounge)
            val rememberedValue_2 = composer.rememberedValue()
            val tmp_value_16 = if (invalid_2 || rememberedValue_2 === Composer.Empty) {
                val tmp_value_17 = {
                    loungeToUpgrade.value = lounge
                }
                composer.updateRememberedValue(tmp_value_17)
                tmp_value_17
            } else {
                rememberedValue_2
            }
            sourceInformationMarkerEnd(composer)
            tmp_value_16 as (() -> Unit)
        } else {
            composer.startReplaceGroup(-609627105)
            null
        }
        composer.endReplaceGroup()
        ModernLoungeCard(
            lounge = lounge,
            isActive = isActive,
            totalMatches = totalMatches,
            totalPlayers = totalPlayers,
            topPlayerName = topPlayerName,
            topWinnerName = topWinnerName,
            onSelect = onSelect,
            onEdit = onEdit,
            onDelete = onDelete,
            onUpgrade = onUpgrade,
            composer = composer,
            changed = 0,
            changed1 = 0,
        )
        // Closes the item group opened before the per-lounge stats; it must pair with that start
        // call.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
