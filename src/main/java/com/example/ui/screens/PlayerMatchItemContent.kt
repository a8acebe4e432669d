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
import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.ui.components.CompetitiveMatchCard
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.functions.Function4

/**
 * Renders one row of a lazy match list as a CompetitiveMatchCard for the match at the given index.
 */
class PlayerMatchItemContent(
    private val items: List<MatchEntity>,
    private val player: PlayerEntity,
    private val canManageMatches: Boolean,
    private val playersDelegate: State<List<PlayerEntity>>,
    private val gamesDelegate: State<List<GameEntity>>,
    private val matchToEditDelegate: MutableState<MatchEntity?>,
    private val matchToDeleteDelegate: MutableState<MatchEntity?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // When the caller did not settle the scope bits, ask the composer: 4 means changed, 2
        // means unchanged.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // The index uses bits 16 and 32 the same way the scope uses 2 and 4.
        if ((dirty and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Mask 147 covers both argument pairs plus bit 128, so 146 means scope and index are
        // unchanged; the body is skipped only when the composer also allows skipping.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The index must lie within items, or get throws.
            val match = this.items.get(index)
            composer.startReplaceGroup(-1977597910)
            sourceInformation(
                composer,
                "C*457@25115L1134:PlayerDetailScreen.kt#2thlc2"
            )
            // Linear search that keeps the first player whose id equals player1Id, or null if none
            // matches; it costs one pass over all players for each row.
            val player1Iterator = this.playersDelegate.value.iterator()
            var found: PlayerEntity?
            while (true) {
                if (!player1Iterator.hasNext()) {
                    found = null
                    break
                }
                found = player1Iterator.next()
                if (found.id == match.player1Id) {
                    break
                }
            }
            // The same found variable is reused for the second search, so player1 must be captured
            // here first.
            val player1 = found
            val player2Iterator = this.playersDelegate.value.iterator()
            while (true) {
                if (!player2Iterator.hasNext()) {
                    found = null
                    break
                }
                found = player2Iterator.next()
                if (found.id == match.player2Id) {
                    break
                }
            }
            val player2 = found
            val gameIterator = this.gamesDelegate.value.iterator()
            var foundGame: GameEntity?
            while (true) {
                if (!gameIterator.hasNext()) {
                    foundGame = null
                    break
                }
                foundGame = gameIterator.next()
                if (foundGame.id == match.gameId) {
                    break
                }
            }
            val game = foundGame
            // A missing game or a null game name both fall back to "Unknown".
            var name = if (game != null) {
                game.name
            } else {
                null
            }
            // Holds "Unknown" until the second player's nickname is resolved
            var player2Name = "Unknown"
            if (name == null) {
                name = player2Name
            }
            // This fallback relies on player2Name still holding "Unknown", so it must run before
            // player2Name is overwritten.
            var nickname = if (player1 != null) {
                player1.nickname
            } else {
                null
            }
            if (nickname == null) {
                nickname = player2Name
            }
            val nickname2 = if (player2 != null) {
                player2.nickname
            } else {
                null
            }
            if (nickname2 != null) {
                player2Name = nickname2
            }
            val score1 = match.score1
            val score2 = match.score2
            val dateText =
                SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(match.timestampMs))
            val winnerId = match.winnerId
            val id = this.player.id
            // True when this player is the winner, false when someone else won, and null when the
            // match has no winner.
            val isWin =
                if (winnerId == null || winnerId != id) {
                    if (match.winnerId == null) null else false
                } else true
            val faction1Icon = match.faction1Icon
            val faction1 = match.faction1
            val faction2Icon = match.faction2Icon
            val faction2 = match.faction2
            val canManageMatches = this.canManageMatches
            val onEdit: (() -> Unit)?
            if (canManageMatches) {
                composer.startReplaceGroup(-1976446974)
                sourceInformation(composer, "473@26089L23")
                sourceInformationMarkerStart(
                    composer,
                    -2141966276,
                    "CC(remember):PlayerDetailScreen.kt#9igjgp"
                )
                // The edit action is rebuilt only when the match changes, so the card keeps
                // receiving the same instance for an unchanged match.
                val matchChanged = composer.changed(match)
                var rememberedValue = composer.rememberedValue()
                if (matchChanged || rememberedValue === Composer.Empty) {
                    rememberedValue = EditMatchAction(
                        match,
                        this.matchToEditDelegate
                    )
                    composer.updateRememberedValue(rememberedValue)
                }
                @Suppress("UNCHECKED_CAST")
                onEdit = rememberedValue as () -> Unit
                sourceInformationMarkerEnd(composer)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1976414952)
                composer.endReplaceGroup()
                onEdit = null
            }
            val onDelete: (() -> Unit)?
            if (canManageMatches) {
                composer.startReplaceGroup(-1976346720)
                sourceInformation(composer, "474@26190L25")
                sourceInformationMarkerStart(
                    composer,
                    -2141963042,
                    "CC(remember):PlayerDetailScreen.kt#9igjgp"
                )
                // The delete action is remembered under the same rule as the edit action.
                val matchChanged = composer.changed(match)
                var rememberedValue2 = composer.rememberedValue()
                if (matchChanged || rememberedValue2 === Composer.Empty) {
                    rememberedValue2 = DeleteMatchAction(
                        match,
                        this.matchToDeleteDelegate
                    )
                    composer.updateRememberedValue(rememberedValue2)
                }
                @Suppress("UNCHECKED_CAST")
                onDelete = rememberedValue2 as () -> Unit
                sourceInformationMarkerEnd(composer)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1976312776)
                composer.endReplaceGroup()
                onDelete = null
            }
            // Nulls fill optional card parameters this row does not use; the trailing integers are
            // the change and default masks for those parameters.
            CompetitiveMatchCard(
                nickname,
                player2Name,
                null,
                null,
                score1,
                score2,
                name,
                dateText,
                isWin,
                faction1Icon,
                faction1,
                faction2Icon,
                faction2,
                onEdit,
                onDelete,
                null,
                composer,
                0,
                0,
                32780
            )
            // Closes the group opened before the lookups; it must pair with that start on every
            // path.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
