package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.core.i18n.I18n
import com.example.data.LossesThenComparator
import com.example.data.PlayerStats
import com.example.data.WinsDescendingComparator
import com.example.data.isProOrAbovePlan
import com.example.ui.components.PremiumEmptyState
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.goldSubtle
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel

/**
 * The lounge's record holders over all its matches. Like the HoF chip on the leaderboard, it is
 * for lounges on a pro-or-above plan; a free lounge sees the upgrade prompt instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HallOfFameScreen(viewModel: LocoViewModel, navController: NavController) {
    val lounge by viewModel.currentLounge.collectAsStateWithLifecycle()
    val stats by viewModel.playerStats.collectAsStateWithLifecycle()
    // Recomputed only when the stats list changes. Each title sorts the whole list once.
    val holders = remember(stats) { hallOfFameHolders(stats) }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(I18n.tr("Hall of Fame"), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            when {
                // The plan check comes first, so a lounge below pro never sees holders, even when
                // it has stats.
                !isProOrAbovePlan(lounge?.subscriptionName) -> PremiumEmptyState(
                    icon = Icons.Filled.EmojiEvents,
                    title = I18n.tr("Upgrade to Pro"),
                    message = "The Hall of Fame comes with the Pro Lounge and Chain plans.",
                    actionText = I18n.tr("Upgrade to Pro"),
                    onAction = { navController.navigate("lounges") },
                    modifier = Modifier.weight(1f)
                )
                // Reached when every title's best value is 0, for example before any match is
                // played.
                holders.isEmpty() -> Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Text(I18n.tr("Not enough data to determine Hall of Fame."), color = textSecondary, textAlign = TextAlign.Center)
                }
                else -> Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Titles appear in the order of hallOfFameTitles. Titles with no holder are
                    // skipped without leaving a gap.
                    holders.forEach { (title, description, holder) ->
                        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = surfaceElevated, border = BorderStroke(1.dp, goldSubtle.copy(alpha = 0.35f))) {
                            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(I18n.tr("🏆"), fontSize = 28.sp)
                                Spacer(Modifier.width(14.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    // Title and description are stored in English and translated
                                    // only here. The nickname is shown as entered.
                                    Text(I18n.tr(title), color = goldSubtle, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                    Text(I18n.tr(description), color = textSecondary, fontSize = 12.sp)
                                }
                                Text(holder.nickname, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}

// A title of the hall of fame: what it measures, and the order that puts its holder first.
private class HallOfFameTitle(val title: String, val description: String, val value: (PlayerStats) -> Int,
                              val order: Comparator<PlayerStats> = compareByDescending(value))

/**
 * List order is display order. For example, with A at streak 0 and B at streak 2, Unstoppable goes
 * to B. With both at 0 it is left out. The default order sorts by value, highest first. The stable
 * sort keeps ties in the order of stats.
 */
private val hallOfFameTitles = listOf(
    HallOfFameTitle("Lounge Legend", "Highest overall points", { it.points }, HallOfFameDescendingComparator()),
    HallOfFameTitle("Unstoppable", "Longest active win streak", { it.currentStreak }),
    HallOfFameTitle("Champion", "Most total wins", { it.wins }, LossesThenComparator(WinsDescendingComparator())),
    HallOfFameTitle("Sharpshooter", "Most goals scored", { it.goalsScored }),
    HallOfFameTitle("Playmaker", "Most matches played", { it.matchesPlayed })
)

/**
 * Each title with its description and the player who holds it. Ties go to the earlier player in
 * [stats], except Champion's, which go to fewer losses. A title whose best value is 0 goes to nobody
 * and is left out, so with no match played the list is empty.
 */
internal fun hallOfFameHolders(stats: List<PlayerStats>): List<Triple<String, String, PlayerStats>> =
    hallOfFameTitles.mapNotNull { t ->
        stats.sortedWith(t.order).firstOrNull()?.takeIf { t.value(it) > 0 }?.let { Triple(t.title, t.description, it) }
    }
