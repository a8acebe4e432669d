/*
 * Draws one tournament of the selected lounge as a bracket and lets an owner, manager or Super
 * Admin seed it and open match recording. The tournament, players and matches come from
 * LocoViewModel's lounge flows. The stored seed list is parsed from JSON, and bracketRounds
 * rebuilds every round from those seeds and the tournament's decided matches on each
 * recomposition, so no round state is kept on screen; only the tap-order seed picks live here.
 * When the rebuilt final has a winner, an effect asks the view model to mark the tournament
 * Completed with that champion.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.core.i18n.I18n
import com.example.data.MatchEntity
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.goldSubtle
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel
import org.json.JSONArray

/**
 * A single-elimination bracket. Until it is seeded, an owner or manager picks the players in seed
 * order; seeding stores the seeds and starts the tournament. Each round pairs the players still in,
 * and the final's winner completes the tournament.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TournamentBracketScreen(viewModel: LocoViewModel, navController: NavController, tournamentId: Int?, role: String) {
    // Collected with the lifecycle, so the lists stop updating while the screen is stopped and
    // pick up the latest values when it starts again.
    val tournaments by viewModel.allTournaments.collectAsStateWithLifecycle()
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    // Null while the list is still empty, when tournamentId is null or when no tournament has that
    // id; the screen then shows only the not-found text.
    val tournament = tournaments.find { it.id == tournamentId }
    // Same three role strings as the tournaments list; any other role sees the bracket read-only,
    // without seeding or Record buttons.
    val canManage = role == "Lounge Owner" || role == "Manager" || role == "Super Admin"
    // Player ids in the order they were tapped, so index 0 is seed 1. It survives recomposition
    // but is not stored anywhere until Seed & Start is pressed.
    val picked = remember { mutableStateListOf<Int>() }
    // bracketSeeds holds a JSON array of player ids in seed order, so "[12,5,9]" becomes [12, 5,
    // 9]; a null or blank value gives an empty list, which is what marks the bracket as unseeded
    // below.
    val seeds = tournament?.bracketSeeds?.takeIf { it.isNotBlank() }?.let { json ->
        JSONArray(json).let { array -> List(array.length()) { array.getInt(it) } }
    } ?: emptyList()
    // Only this tournament's matches can decide a pair, so a match between the same two players
    // outside the tournament never advances anyone.
    val rounds = bracketRounds(seeds, matches.filter { it.tournamentId == tournamentId })
    // The final is the last round's only pair; once it has a winner the tournament is over.
    val champion = rounds.lastOrNull()?.singleOrNull()?.takeIf { it.second != null }?.third
    // Display name lookup used for every slot; a null id and an id missing from the lounge's
    // players both show as TBD.
    val name: (Int?) -> String = { id -> players.find { it.id == id }?.name ?: "TBD" }

    // Keyed on the champion and the status, so it runs again whenever either changes; the status
    // check stops repeated completion calls once allTournaments reports the tournament as
    // Completed.
    LaunchedEffect(champion, tournament?.status) {
        if (tournament != null && champion != null && tournament.status != "Completed") {
            viewModel.completeTournament(tournament, champion)
        }
    }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(tournament?.name ?: "Bracket", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Three states: no tournament, no seeds yet (seeding for managers, a waiting note for
            // others), or a bracket to draw.
            if (tournament == null) {
                item { Text("Tournament not found", color = textSecondary) }
            } else if (seeds.isEmpty()) {
                item { Text(if (canManage) "Tap players in seed order" else "The bracket is not seeded yet", color = textSecondary) }
                if (canManage) {
                    // seed is the player's 1-based position in picked, 0 when not picked. Tapping
                    // a picked player removes them and every later seed moves up one: with picked
                    // [7, 3, 9], tapping 3 leaves [7, 9] and player 9 now shows as Seed 2.
                    items(players, key = { it.id }) { player ->
                        val seed = picked.indexOf(player.id) + 1
                        Surface(
                            modifier = Modifier.fillMaxWidth().clickable { if (seed > 0) picked.remove(player.id) else picked.add(player.id) },
                            shape = RoundedCornerShape(12.dp),
                            color = surfaceElevated,
                            border = BorderStroke(1.dp, if (seed > 0) brandBlue else borderSubtle)
                        ) {
                            Row(Modifier.padding(12.dp)) {
                                Text(player.name, color = textPrimary, modifier = Modifier.weight(1f))
                                if (seed > 0) Text("Seed $seed", color = brandBlue)
                            }
                        }
                    }
                    item {
                        // Enabled from two picks, the fewest that make a match; a copy of the
                        // picks goes to setupTournamentBracket in tap order, and picked itself is
                        // not cleared here.
                        Button(
                            onClick = { viewModel.setupTournamentBracket(picked.toList(), tournament.id) },
                            enabled = picked.size >= 2,
                            colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
                        ) { Text("Seed & Start") }
                    }
                }
            } else {
                // Status is shown through I18n.tr, followed by the number of seeded players.
                item { Text("${I18n.tr(tournament.status)} · ${seeds.size} players", color = textSecondary) }
                if (champion != null) {
                    item { Text("🏆 ${name(champion)}", color = goldSubtle, fontWeight = FontWeight.Bold, fontSize = 18.sp) }
                }
                // A round with one pair is labelled Final, the others by their 1-based position.
                // bracketRounds stops at the first undecided round, so rounds after it are not
                // listed yet.
                rounds.forEachIndexed { index, pairs ->
                    item { Text(if (pairs.size == 1) "Final" else "Round ${index + 1}", color = textPrimary, fontWeight = FontWeight.Bold) }
                    // Each triple unpacks as player, opponent or null for a bye, and winner or
                    // null while undecided.
                    items(pairs) { (first, second, winner) ->
                        Surface(shape = RoundedCornerShape(12.dp), color = surfaceElevated, modifier = Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(name(first), color = if (winner == first) competitiveGreen else textPrimary)
                                    // The null check keeps an undecided winner from matching a
                                    // missing opponent.
                                    Text(if (second == null) "bye" else name(second), color = if (winner != null && winner == second) competitiveGreen else textPrimary)
                                }
                                // A bye always carries a winner, so Record appears only on
                                // undecided pairings of two players; it opens match recording with
                                // the tournament id as the route's query argument.
                                if (winner == null && canManage) {
                                    TextButton(onClick = { navController.navigate("record_match?tournamentId=${tournament.id}") }) { Text("Record", color = brandBlue) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The rounds played so far as (player, opponent or null for a bye, winner or null) triples. Round
 * one meets the top seed with the bottom one, the second with the second-to-last and so on; each
 * later round pairs the winners in order. A pair's winner is the winner of the last decided match
 * between its two players; the next round starts once every pair has one.
 */
private fun bracketRounds(seeds: List<Int>, matches: List<MatchEntity>): List<List<Triple<Int, Int?, Int?>>> {
    // Each round is added before deciding whether to go on, so the first undecided round is the
    // last one returned.
    val rounds = mutableListOf<List<Triple<Int, Int?, Int?>>>()
    // Reorders the seeds so adjacent entries form the first-round pairs: even indexes take from
    // the top, odd ones from the bottom. With seeds [A, B, C, D] this gives [A, D, B, C]; with [A,
    // B, C, D, E] it gives [A, E, B, D, C], leaving C with a bye.
    var entrants = seeds.indices.map { seeds[if (it % 2 == 0) it / 2 else seeds.size - 1 - it / 2] }
    // A single entrant means the previous round was the final, so the loop ends; with one seed or
    // none no round is produced at all.
    while (entrants.size > 1) {
        // With an odd count chunked(2) leaves a last chunk of one id; that entrant gets a bye and
        // advances as its own winner.
        val pairs = entrants.chunked(2).map { pair ->
            val second = pair.getOrNull(1)
            // Comparing sets counts a match whichever side each player was recorded on, and only
            // matches with a winner count. The latest one by timestampMs decides, so a rematch
            // replaces an earlier result; with no such match the winner stays null.
            val winner = if (second == null) pair[0] else matches
                .filter { it.winnerId != null && setOf(it.player1Id, it.player2Id) == setOf(pair[0], second) }
                .maxByOrNull { it.timestampMs }?.winnerId
            Triple(pair[0], second, winner)
        }
        rounds += pairs
        // Stops at an undecided pair so no later round is built from missing winners.
        if (pairs.any { it.third == null }) break
        // The !! holds because the check above already broke out on any null winner. Winners keep
        // bracket order, so the winner of pair 1 meets the winner of pair 2, and so on.
        entrants = pairs.map { it.third!! }
    }
    return rounds
}
