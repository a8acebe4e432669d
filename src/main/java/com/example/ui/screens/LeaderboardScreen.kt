/*
 * Shows a lounge's leaderboard for a rolling weekly or monthly window, built from the view model's
 * player, match and lounge flows. Matches in the chosen window go through buildPeriodLeaderboard,
 * which tallies each player's results, scores them and sorts them. Each row is then drawn as a
 * LeaderboardCard. Pull-to-refresh asks the view model to sync and holds the spinner until its
 * callback returns. The header's City and HoF chips appear only for admin roles or lounges on a
 * pro-or-above plan. The podium and feature-button composables are drawn from PlayerStats and
 * colours alone and take nothing from the screen's state.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.LocationCity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.data.PlayerStats
import com.example.data.isProOrAbovePlan
import com.example.ui.components.PremiumChip
import com.example.ui.theme.*
import com.example.viewmodel.LocoViewModel
import java.util.concurrent.TimeUnit

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeaderboardScreen(viewModel: LocoViewModel, navController: NavController,
                      role: String = "Player") {
                        val players     by viewModel.allPlayers.collectAsStateWithLifecycle()
                        val matches     by viewModel.allMatches.collectAsStateWithLifecycle()
                        val lounge      by viewModel.currentLounge.collectAsStateWithLifecycle()
                        // Derived on every recomposition from the current lounge, so a plan change
                        // coming through the flow shows or hides the extra chips straight away.
                        val hasPlan     = isProOrAbovePlan(lounge?.subscriptionName)
                        // Lounge owners and super admins see the extra leaderboards regardless of plan
                        val isAdmin      = role == "Lounge Owner" || role == "Super Admin"
                        // Holds the key of the selected filter, not its label; any value other
                        // than "weekly" gives the 30-day window below.
                        var timeFilter by remember { mutableStateOf("monthly") }
                        var isRefreshing by remember { mutableStateOf(false) }
                        val filters = listOf("monthly" to stringResource(R.string.monthly), "weekly" to stringResource(R.string.weekly))

  // The window is measured back from this wall-clock moment, for example weekly gives 7 ×
  // 86,400,000 = 604,800,000 ms.
  val now = System.currentTimeMillis()
  val windowMs = when (timeFilter) {
      "weekly"   -> TimeUnit.DAYS.toMillis(7)
      else       -> TimeUnit.DAYS.toMillis(30)
  }
  // Keeps matches whose timestamp is no older than the window start, so a match played exactly at
  // now minus windowMs still counts; only a new match list or a filter change reruns the filter.
  val recentMatches = remember(matches, timeFilter) { matches.filter { it.timestampMs >= now - windowMs } }
  // Rebuilt only when the players or the filtered matches change, so scrolling and
  // refresh-indicator changes do not rescore the table.
  val periodLeaderboard = remember(players, recentMatches) {buildPeriodLeaderboard(players, recentMatches)}

  Scaffold(containerColor = appIconNavy, topBar = {
      TopAppBar(title = {
            Column {
                      // Falls back to a fixed title while no lounge has been loaded; the location
                      // line below is shown only once one exists.
                      Text(lounge?.name ?: "Leaderboard", fontWeight = FontWeight.Bold, fontSize = 20.sp)
                      lounge?.let { Text(it.location.uppercase(), color = textSecondary, fontSize = 10.sp, letterSpacing = 1.sp) }
            }
        }, actions = {
            IconButton(onClick = {navController.navigate("head_to_head")}) {
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("H2H", color = brandBlueLight, fontSize = 12.sp,
                             fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                }
            }
            Surface(
                    modifier = Modifier.padding(end = 16.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = Color(0xFF0D1F16),
                    border = BorderStroke(1.dp, Color(0xFF1B3D2B))
            ) {}
        }, colors = TopAppBarDefaults.topAppBarColors(
                  containerColor = appIconNavy,
                  navigationIconContentColor = textPrimary,
                  titleContentColor = textPrimary
        )
      )
    }
  ) { paddingValues ->
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = {
            isRefreshing = true
            viewModel.syncAllForCurrentLounge { success ->
                isRefreshing = false
            } },
        modifier = Modifier.fillMaxSize().padding(paddingValues)
      ) {
        Column(modifier = Modifier.fillMaxSize().background(appIconNavy)) {
          Row(
              modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalAlignment = Alignment.CenterVertically
          ) {
              // Each chip compares its id with the stored filter, so exactly one of the two is
              // highlighted and tapping it changes the window and recomputes the table.
              filters.forEach { (id, label) ->
                  PremiumChip(label = label, isSelected = timeFilter == id, onClick = { timeFilter = id })
              }
              // Pushes the City and HoF chips to the right edge of the row.
              Spacer(Modifier.weight(1f))
              // Either an admin role or a qualifying plan is enough; the role check is an exact
              // string comparison, so any other spelling counts as an ordinary player.
              if (isAdmin || hasPlan) {
                  PremiumChip(label = "City", isSelected = false, onClick = { navController.navigate("city_leaderboard") }, icon = Icons.Filled.LocationCity)
                  PremiumChip(label = "HoF",  isSelected = false, onClick = { navController.navigate("hall_of_fame") }, icon = Icons.Filled.EmojiEvents)
              }
          }
          Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
              verticalAlignment = Alignment.CenterVertically) {
              // The fixed widths in this header mirror the card layout: 20dp covers the 4dp accent
              // bar plus its 16dp spacer, and 56dp covers the 40dp avatar plus its 16dp spacer, so
              // the labels sit over their columns.
              Spacer(modifier = Modifier.width(20.dp))
              Text(stringResource(R.string.col_rank), modifier = Modifier.width(28.dp), color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp)
              Spacer(modifier = Modifier.width(56.dp))
              Text(stringResource(R.string.col_player), modifier = Modifier.weight(1f), color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp)
              Text(stringResource(R.string.col_wins), modifier = Modifier.width(50.dp), color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp, textAlign = TextAlign.Center)
              Text(stringResource(R.string.col_win_pct), modifier = Modifier.width(60.dp), color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.sp, textAlign = TextAlign.Center)
          }
          // The table is empty when no match falls in the window or when no one who played matches
          // a known player.
          if (periodLeaderboard.isEmpty()) {
                      Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                          Text(stringResource(R.string.no_competitive_data), color = textSecondary)
                      }
                    } else {
                  LazyColumn(modifier = Modifier.fillMaxSize(),
                       contentPadding = PaddingValues(16.dp, 8.dp),
                       verticalArrangement = Arrangement.spacedBy(8.dp)
                     ) {
                      // Rank comes from list position, and the list is already sorted, so players
                      // tied on every sort key still get different ranks.
                      itemsIndexed(periodLeaderboard) { index, stats ->
                          LeaderboardCard(rank = index + 1, stat = stats)
                      }
                      // Trailing space so the last card is not flush with the bottom edge.
                      item { Spacer(Modifier.height(16.dp)) }
            }
          }
        }
      }
    }
}

/**
 * Draws one leaderboard row; ranks 1 to 3 get medal colours, rank 1 also gets its own background
 * and a gold border, and every other rank uses the neutral theme colours.
 */
@Composable
fun LeaderboardCard(
    rank: Int,
    stat: PlayerStats,
    modifier: Modifier = Modifier
) {
    val medalColor = when (rank) {
        1 -> goldSubtle
        2 -> silverSubtle
        3 -> bronzeSubtle
        else -> Color.Transparent
    }
    val cardBg = when (rank) {
        1 -> Color(0xFF141526)
        else -> darkBackground
    }
    val borderColor = when (rank) {
        1 -> goldSubtle.copy(alpha = 0.5f)
        else -> surfaceDarkAlt
    }
    // Integer percentage rounded down, and 0 when nothing was played, which avoids dividing by
    // zero; for example 7 wins in 9 matches gives 700 / 9 = 77.
    val winPct = if (stat.matchesPlayed > 0) (stat.wins * 100 / stat.matchesPlayed) else 0

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = cardBg,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left accent bar, medal-coloured for top 3
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(32.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(if (medalColor == Color.Transparent) surfaceDarkAlt else medalColor)
            )
            // The 4dp bar plus this 16dp spacer make up the 20dp the header row reserves before
            // the rank column.
            Spacer(Modifier.width(16.dp))

            // Rank Number
            Text(
                "$rank",
                modifier = Modifier.width(28.dp),
                color = if (rank > 3) textPrimary else medalColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )

            // Avatar
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .border(1.dp, surfaceDarkAlt, CircleShape)
                    .background(surfaceDark),
                contentAlignment = Alignment.Center
            ) {
                // Initials are the first two characters of the nickname, uppercased; a
                // one-character nickname shows that one character.
                Text(
                    stat.nickname.take(2).uppercase(),
                    color = brandBlueLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.width(16.dp))

            // Name and Handle
            Column(Modifier.weight(1f)) {
                Text(
                    stat.nickname,
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // The handle is derived from the nickname and is not stored anywhere; for example
                // "Big Joe" becomes "@bigjoe".
                Text(
                    "@${stat.nickname.lowercase().replace(" ", "")}",
                    color = textSecondary,
                    fontSize = 12.sp
                )
            }

            // Wins
            Column(Modifier.width(50.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The wins figure turns gold only for the top row, matching that card's border and
                // accent bar.
                Text(
                    "${stat.wins}",
                    color = if (rank == 1) goldSubtle else brandBlueLight,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("W", color = textSecondary, fontSize = 8.sp, letterSpacing = 1.sp)
            }

            // Win %
            Column(Modifier.width(60.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "$winPct%",
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // A 45dp track whose filled part is sized by the percentage; 77% fills 0.77 of the
                // width, and 0% leaves only the track.
                Box(
                    Modifier
                        .padding(top = 2.dp)
                        .width(45.dp)
                        .height(2.dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(surfaceDarkAlt)
                ) {
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(winPct / 100f)
                            .background(if (rank == 1) goldSubtle else brandBlue)
                    )
                }
            }
        }
    }
}

/**
 * Lays out the top three as a podium, and the caller must supply all three players.
 */
@Composable
fun LeaderboardPodium(
    first: PlayerStats,
    second: PlayerStats,
    third: PlayerStats,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = surfaceElevated
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Bottom
        ) {
            // The order second, first, third puts the winner in the middle, and bottom alignment
            // lines up the ledges of different heights (100, 80 and 70dp) on a common base.
            PodiumPosition(second, 2, silverSubtle, 80.dp, 40.dp)
            PodiumPosition(first, 1, goldSubtle, 100.dp, 56.dp)
            PodiumPosition(third, 3, bronzeSubtle, 70.dp, 40.dp)
        }
    }
}

/**
 * Draws one podium column from top to bottom: medal, glowing avatar, name, win count, then a ledge
 * whose height marks the place.
 */
@Composable
private fun PodiumPosition(
    stats: PlayerStats,
    place: Int,
    color: Color,
    barHeight: Dp,
    avatarSize: Dp
) {
    // Only places 1 to 3 have a medal, and any other place shows an empty line.
    val medal = when (place) {
        1 -> "🥇"
        2 -> "🥈"
        3 -> "🥉"
        else -> ""
    }

    Column(
        modifier = Modifier.width(90.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(medal, fontSize = 24.sp)
        Spacer(Modifier.height(4.dp))

        // Avatar with Glow
        Box(
            modifier = Modifier
                .size(avatarSize)
                .drawBehind {
                    // Drawn before the clip in the modifier chain, so the glow is not cut to the
                    // circle; a radius of two-thirds of the smaller side reaches past the avatar,
                    // for example about 37.3 against a half-width of 28 for a 56-unit box.
                    drawCircle(
                        color = color.copy(alpha = 0.3f),
                        radius = size.minDimension / 1.5f
                    )
                }
                .clip(CircleShape)
                .background(surfaceDark)
                .border(2.dp, color.copy(alpha = 0.7f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The initials scale with the avatar: 0.35 × 56 gives 19.6sp for first place and 0.35
            // × 40 gives 14sp for the others.
            Text(
                stats.nickname.take(2).uppercase(),
                color = textPrimary,
                fontSize = (0.35f * avatarSize.value).sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.height(8.dp))
        // Single line, so a long nickname cannot push the ledges out of alignment; first place is
        // set slightly larger.
        Text(
            stats.nickname,
            color = textPrimary,
            fontSize = if (place == 1) 14.sp else 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        Text(
            "${stats.wins} wins",
            color = color,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The ledge fades vertically from 30% to 10% of the place colour, with the place number
        // near its top.
        Spacer(Modifier.height(8.dp))

        // Ledge
        Box(
            modifier = Modifier
                .width(70.dp)
                .height(barHeight)
                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(color.copy(alpha = 0.3f), color.copy(alpha = 0.1f))
                    )
                )
                .border(
                    1.dp,
                    color.copy(alpha = 0.3f),
                    RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            Text(
                "$place",
                color = color,
                fontSize = 28.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.padding(top = 12.dp)
            )
        }
    }
}

/**
 * A full-width tappable card in one accent colour, which tints the background, border, icon tile,
 * label and chevron at different opacities.
 */
@Composable
fun ProFeatureButton(
    emoji: String,
    label: String,
    subtitle: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The clickable modifier is on the outer surface, so the whole card, not only the chevron,
    // triggers onClick.
    Surface(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = color.copy(alpha = 0.08f),
        border = BorderStroke(1.5.dp, color.copy(alpha = 0.45f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = color.copy(alpha = 0.15f),
                modifier = Modifier.size(44.dp)
            ) { Box(contentAlignment = Alignment.Center) { Text(emoji, fontSize = 22.sp) } }
            Column(Modifier.weight(1f)) {
                Text(label, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, color = textSecondary, fontSize = 12.sp)
            }
            // No content description is given, so accessibility services skip the chevron and read
            // the texts instead.
            Icon(Icons.Default.ChevronRight, null, tint = color.copy(alpha = 0.7f), modifier = Modifier.size(20.dp))
        }
    }
}

// ── Leaderboard Helpers ──────────────────────────────────────────────────────

private fun buildPeriodLeaderboard(players: List<PlayerEntity>, matches: List<MatchEntity>): List<PlayerStats> {
    // Returning early means an empty window yields no rows, even for known players, instead of a
    // list of zeroed entries.
    if (matches.isEmpty()) return emptyList()
    // Players indexed by id, used later to attach names and to drop results whose id matches no
    // known player.
    val pMap = players.associateBy { it.id }
    val aMap = mutableMapOf<Int, Acc>()
    // Creates a zeroed accumulator the first time an id appears, so only players with at least one
    // match in the window get an entry.
    fun getAcc(id: Int) = aMap.getOrPut(id) { Acc(0,0,0,0,0,0) }
    matches.forEach { m ->
        val a1 = getAcc(m.player1Id); val a2 = getAcc(m.player2Id)
        // Both sides are charged one match and each side's goals are booked as the other side's
        // conceded goals.
        a1.matchesPlayed++; a2.matchesPlayed++
        a1.goalsScored += m.score1; a1.goalsConceded += m.score2
        a2.goalsScored += m.score2; a2.goalsConceded += m.score1
        // A winner id that matches neither player, including no winner, counts as a draw for both;
        // for example, a player with 4 wins, 1 draw and 2 losses ends with 7 matches.
        when (m.winnerId) {
            m.player1Id -> { a1.wins++; a2.losses++ }
            m.player2Id -> { a2.wins++; a1.losses++ }
            else -> { a1.draws++; a2.draws++ }
        }
    }
    // mapNotNull silently drops ids missing from the player map, so a deleted player's matches
    // still count for their opponents but the player gets no row.
    return aMap.mapNotNull { (id, acc) ->
        pMap[id]?.let { p ->
            val (currentStreak, bestStreak) = computeStreaks(id, matches)
            // Points are three per win and one per draw; for example 4 wins and 2 draws give 4 × 3
            // + 2 = 14.
            PlayerStats(p.id, p.name, p.nickname, acc.matchesPlayed, acc.wins, acc.losses, acc.draws, acc.goalsScored, acc.goalsConceded, currentStreak, bestStreak, acc.wins * 3 + acc.draws, p.loungeId)
        }
    }.sortedWith(compareByDescending<PlayerStats> { it.points }.thenByDescending { it.wins }.thenBy { it.losses }.thenByDescending { it.matchesPlayed })
}

// Returns (current win streak, longest win streak) over the player's matches in time order
private fun computeStreaks(playerId: Int, matches: List<MatchEntity>): Pair<Int, Int> {
    // current counts consecutive wins ending at the latest match, and best is the highest value
    // current ever reached.
    var current = 0; var best = 0
    // Each call scans the whole match list for one player, so building the table does one such
    // scan per ranked player.
    matches.filter { it.player1Id == playerId || it.player2Id == playerId }.sortedBy { it.timestampMs }.forEach {
        // Any match not won by this player, a draw included, resets the run; for example W, W, L,
        // W gives current 1 and best 2.
        if (it.winnerId == playerId) { current++; if (current > best) best = current } else { current = 0 }
    }
    return Pair(current, best)
}
