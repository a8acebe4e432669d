package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.data.MatchEntity
import com.example.ui.components.PremiumChip
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel
import java.util.concurrent.TimeUnit

/**
 * The lounge's recorded matches over a chosen period: totals for the lounge, then each player's
 * matches, wins, losses, draws and goals in that period.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsScreen(viewModel: LocoViewModel, navController: NavController) {
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    val lounge by viewModel.currentLounge.collectAsStateWithLifecycle()
    // Held with remember, so the choice goes back to "month" when the screen leaves composition.
    var period by remember { mutableStateOf("month") }
    // The ids matter: matchesInPeriod knows "week" and "month", and any other id, such as "all",
    // shows every match.
    val periods = listOf("week" to stringResource(R.string.weekly), "month" to stringResource(R.string.monthly), "all" to "All time")

    // now is taken only when matches or period change, so the window does not slide while the
    // screen stays open.
    val periodMatches = remember(matches, period) { matchesInPeriod(matches, period, System.currentTimeMillis()) }
    val totals = remember(periodMatches) { buildPeriodTotals(periodMatches) }
    // Players missing from this map are shown as "Unknown".
    val names = players.associate { it.id to it.nickname }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Lounge Analytics", fontWeight = FontWeight.Bold)
                        lounge?.let { Text(it.name, color = textSecondary, fontSize = 12.sp) }
                    }
                },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    periods.forEach { (id, label) -> PremiumChip(label = label, isSelected = period == id, onClick = { period = id }) }
                }
            }
            item {
                // A match whose winnerId names neither player is a draw, as on the leaderboard.
                val draws = periodMatches.count { it.winnerId != it.player1Id && it.winnerId != it.player2Id }
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = surfaceElevated) {
                    Row(modifier = Modifier.padding(16.dp)) {
                        AnalyticsFigure("Matches", periodMatches.size, brandBlueLight, Modifier.weight(1f))
                        // Decided means matches with a winner among the two players: the total
                        // minus the draws.
                        AnalyticsFigure("Decided", periodMatches.size - draws, competitiveGreen, Modifier.weight(1f))
                        AnalyticsFigure("Draws", draws, textSecondary, Modifier.weight(1f))
                        // Goals counts both sides of every match. Example: 3-1 and 2-2 give 8.
                        AnalyticsFigure("Goals", periodMatches.sumOf { it.score1 + it.score2 }, textPrimary, Modifier.weight(1f))
                    }
                }
            }
            // Every match adds an entry for both players, so totals is empty exactly when the
            // period has no matches.
            if (totals.isEmpty()) {
                item { Text("No matches recorded in this period.", modifier = Modifier.fillMaxWidth().padding(24.dp), color = textSecondary, textAlign = TextAlign.Center) }
            }
            // Busiest players first.
            items(totals.entries.sortedByDescending { it.value.matchesPlayed }) { (playerId, acc) ->
                Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = surfaceElevated) {
                    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(names[playerId] ?: "Unknown", modifier = Modifier.weight(1f), color = textPrimary, fontWeight = FontWeight.Bold)
                        AnalyticsFigure("P", acc.matchesPlayed, textPrimary, Modifier.width(36.dp))
                        AnalyticsFigure("W", acc.wins, competitiveGreen, Modifier.width(36.dp))
                        AnalyticsFigure("L", acc.losses, competitiveRed, Modifier.width(36.dp))
                        AnalyticsFigure("D", acc.draws, textSecondary, Modifier.width(36.dp))
                        Column(modifier = Modifier.width(56.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("${acc.goalsScored}:${acc.goalsConceded}", color = brandBlueLight, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            Text("Goals", color = textSecondary, fontSize = 9.sp)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun AnalyticsFigure(label: String, value: Int, color: Color, modifier: Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$value", color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(label, color = textSecondary, fontSize = 9.sp)
    }
}

/**
 * The matches of [period] as of [now]: the last 7 days for "week", the last 30 for "month" (the
 * leaderboard's windows), every match otherwise. A match exactly at the window's start counts.
 */
internal fun matchesInPeriod(matches: List<MatchEntity>, period: String, now: Long): List<MatchEntity> = when (period) {
    "week" -> matches.filter { it.timestampMs >= now - TimeUnit.DAYS.toMillis(7) }
    "month" -> matches.filter { it.timestampMs >= now - TimeUnit.DAYS.toMillis(30) }
    else -> matches
}

/**
 * Running totals per player id over [matches]; each match adds to both players, and a winnerId
 * that names neither player is a draw for both.
 */
internal fun buildPeriodTotals(matches: List<MatchEntity>): Map<Int, Acc> {
    // mutableMapOf keeps insertion order, which the screen relies on to break ties when sorting.
    val totals = mutableMapOf<Int, Acc>()
    matches.forEach { m ->
        val a1 = totals.getOrPut(m.player1Id) { Acc() }
        // If player1Id equals player2Id, both lookups return the same Acc, which then counts that
        // match twice.
        val a2 = totals.getOrPut(m.player2Id) { Acc() }
        a1.matchesPlayed++; a2.matchesPlayed++
        a1.goalsScored += m.score1; a1.goalsConceded += m.score2
        a2.goalsScored += m.score2; a2.goalsConceded += m.score1
        // player1Id is checked first, so a winnerId equal to both ids credits the win to player 1.
        when (m.winnerId) {
            m.player1Id -> { a1.wins++; a2.losses++ }
            m.player2Id -> { a2.wins++; a1.losses++ }
            else -> { a1.draws++; a2.draws++ }
        }
    }
    return totals
}
