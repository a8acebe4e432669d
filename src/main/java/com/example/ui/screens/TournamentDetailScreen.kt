/*
 * Shows the details of one tournament. It looks up the tournament by id in the view model's lists,
 * then draws a banner, a tab row, and either computed standings or the tournament's match list. A
 * button to record a match appears while the tournament is not completed. TournamentDetailScreen
 * reads four state flows from the view model and filters them locally on every recomposition.
 * calculateTournamentStandings turns the players and the tournament's matches into a ranked table.
 * The Bracket tab leaves this screen through navigation rather than switching content, so only the
 * Standings and Matches views are drawn here.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.data.GameEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.data.PlayerStats
import com.example.data.TournamentEntity
import com.example.ui.theme.*
import com.example.viewmodel.LocoViewModel

/**
 * Renders the detail view for tournamentId; an id that matches no collected tournament falls
 * through to a "Tournament not found" page with only a back button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TournamentDetailScreen(
    viewModel: LocoViewModel,
    navController: NavController,
    tournamentId: Int?,
    role: String = "Player"
) {
    // Each flow is collected with lifecycle awareness, so the screen recomposes whenever the view
    // model emits a new list, and all lookups below rerun against the fresh data.
    val tournaments by viewModel.allTournaments.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val games by viewModel.allGames.collectAsStateWithLifecycle()

    // Linear search over all tournaments; the first one whose id equals tournamentId is used.
    val entity = tournaments.find { it.id == tournamentId }

    // Early return: nothing below runs for a missing tournament, so the later code can use entity
    // without null checks.
    if (entity == null) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Tournament Detail") },
                    navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Filled.ArrowBack, null) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
                )
            },
            containerColor = appIconNavy
        ) { 
            Text("Tournament not found", modifier = Modifier.padding(it))
        }
        return
    }

    // The tab index survives recomposition; 0 is Standings and 1 is Matches.
    var selectedTab by remember { mutableStateOf(0) }
    // The game may not be found; the banner then shows "Unknown" and match rows show "Match" in
    // its place.
    val game = games.find { it.id == entity.gameId }
    // Only matches tagged with this tournament's id feed both the standings and the match list.
    val tournamentMatches = matches.filter { it.tournamentId == entity.id }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(entity.name, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Filled.ArrowBack, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        floatingActionButton = {
            if (entity.status != "Completed") {
                // Recording a match passes the tournament id as a query argument to the
                // record_match route; the button is hidden only when status is exactly
                // "Completed".
                FloatingActionButton(
                    onClick = { navController.navigate("record_match?tournamentId=${entity.id}") },
                    containerColor = brandBlue,
                    contentColor = textPrimary,
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Icon(Icons.Filled.Add, null)
                }
            }
        },
        containerColor = appIconNavy
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).background(appIconNavy)) {
            
            // Banner info
            Surface(
                modifier = Modifier.padding(16.dp).fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = surfaceElevated
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(entity.name, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text("Game: ${game?.name ?: "Unknown"}", color = textSecondary)
                    // Status text is coloured by exact string: "Active" is green, "Completed" is
                    // dim, and any other value is amber.
                    Text("Status: ${entity.status}", color = when(entity.status) {
                        "Active" -> competitiveGreen
                        "Completed" -> textDim
                        else -> warningAmber
                    })
                }
            }

            // Tabs
            TabRow(selectedTabIndex = selectedTab, containerColor = surfaceDark, contentColor = textPrimary) {
                Tab(selected = selectedTab == 0, onClick = { selectedTab = 0 }, text = {
                    Text("Standings", color = if (selectedTab == 0) brandBlueLight else textSecondary)
                })
                Tab(selected = selectedTab == 1, onClick = { selectedTab = 1 }, text = {
                    Text("Matches", color = if (selectedTab == 1) brandBlueLight else textSecondary)
                })
                // Bracket never becomes the selected tab; tapping it navigates to the bracket
                // route for this id, so selectedTab stays 0 or 1 and the else branch below always
                // means Matches.
                Tab(selected = selectedTab == 2, onClick = { navController.navigate("tournament_bracket/${entity.id}") }, text = {
                    Text("Bracket", color = textSecondary)
                })
            }

            // Standings are recalculated on each recomposition of this branch from the current
            // players and this tournament's matches.
            if (selectedTab == 0) {
                // Standings
                val standings = calculateTournamentStandings(players, tournamentMatches)
                // Standings are empty when no listed player took part in any match here, which
                // also happens when matches exist but their player ids are not in the players
                // list.
                if (standings.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                        Text("No matches recorded yet.", color = textSecondary)
                    }
                } else {
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(standings) { stats ->
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                color = surfaceElevated
                            ) {
                                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(stats.name, color = textPrimary, fontWeight = FontWeight.Bold)
                                        Text("@${stats.nickname}", color = textSecondary, fontSize = 12.sp)
                                    }
                                    Column(horizontalAlignment = Alignment.End) {
                                        // Integer division truncates, so 2 wins in 3 matches show as 66%.
                                        Text("${if (stats.matchesPlayed > 0) stats.wins * 100 / stats.matchesPlayed else 0}% WR", color = brandBlueLight, fontWeight = FontWeight.Bold)
                                        // Draws are counted in the standings but not shown here,
                                        // so wins plus losses can be fewer than matches played;
                                        // for example, 2W - 1L plus one draw is 4 played and shows
                                        // 50% WR.
                                        Text("${stats.wins}W - ${stats.losses}L", color = textSecondary, fontSize = 12.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Matches List
                if (tournamentMatches.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                        Text("No matches recorded yet.", color = textSecondary)
                    }
                } else {
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Rows keep the order of the collected matches, filtered but not sorted.
                        items(tournamentMatches) { match ->
                            val p1 = players.find { it.id == match.player1Id }
                            // Unknown player ids render as "?" in the score line rather than
                            // hiding the match.
                            val p2 = players.find { it.id == match.player2Id }
                            // A match has no status of its own: with a winner it is completed, without one pending.
                            val status = if (match.winnerId != null) "Completed" else "Pending"
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                color = surfaceElevated
                            ) {
                                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                                    Column {
                                        Text(game?.name ?: "Match", color = textDim, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text("${p1?.name ?: "?"} ${match.score1} - ${match.score2} ${p2?.name ?: "?"}", color = textPrimary, fontWeight = FontWeight.Bold)
                                    }
                                    // The badge background is the status colour at 15% alpha
                                    // behind full-colour text.
                                    Surface(
                                        color = if (status == "Completed") competitiveGreen.copy(alpha = 0.15f) else warningAmber.copy(alpha = 0.15f),
                                        shape = RoundedCornerShape(6.dp)
                                    ) {
                                        Text(status, color = if (status == "Completed") competitiveGreen else warningAmber, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
                                    }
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
 * Builds one stats row for each player who appears in at least one of the given matches, then
 * ranks the rows by points and goal difference.
 */
fun calculateTournamentStandings(
    players: List<PlayerEntity>,
    matches: List<MatchEntity>
): List<PlayerStats> {
    // Each player scans the whole match list, so the cost grows with the number of players times
    // the number of matches.
    return players.map { player ->
        val playerMatches = matches.filter { it.player1Id == player.id || it.player2Id == player.id }
        var wins = 0
        var losses = 0
        var draws = 0
        var scored = 0
        var conceded = 0

        // A match with no winnerId is counted as a draw here, while the match list labels the same
        // match Pending; any winner other than this player counts as a loss.
        playerMatches.forEach { match ->
            if (match.winnerId == player.id) wins++
            else if (match.winnerId == null) draws++
            else losses++

            if (match.player1Id == player.id) {
                // Goals follow the player's side: as player1 they score score1 and concede score2,
                // otherwise the reverse.
                scored += match.score1
                conceded += match.score2
            } else {
                scored += match.score2
                conceded += match.score1
            }
        }

        // Players with zero matches are dropped after mapping. The remaining rows are sorted by 3
        // points per win plus 1 per draw, with ties broken by goals scored minus conceded. For
        // example, 2W 1D with goals 5-3 gives 7 points and +2, which ranks above 1W 4D with goals
        // 4-4 at 7 points and 0. sortedWith is stable, so rows equal on both keys keep the order
        // of the players list.
        PlayerStats(
            playerId = player.id,
            name = player.name,
            nickname = player.nickname,
            matchesPlayed = playerMatches.size,
            wins = wins,
            losses = losses,
            draws = draws,
            goalsScored = scored,
            goalsConceded = conceded
        )
    }.filter { it.matchesPlayed > 0 }.sortedWith(
        compareByDescending<PlayerStats> { it.wins * 3 + it.draws }
            .thenByDescending { it.goalsScored - it.goalsConceded }
    )
}
