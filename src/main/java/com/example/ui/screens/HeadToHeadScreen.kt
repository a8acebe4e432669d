/*
 * Compose screen that compares two chosen players' results against each other. It collects the
 * player, match and game lists from the view model, and lets the user pick one player in each of
 * two dropdowns; each dropdown hides whoever is picked in the other. Once both ids are set, it
 * keeps only matches between those two, in either seat order, and tallies wins, draws and goals
 * from the first selection's side. It then shows a summary card and a card for each match. The
 * picks and menu flags are held with remember, not rememberSaveable, so they reset when the
 * activity is recreated, for example on rotation.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.data.GameData
import com.example.ui.components.CompetitiveMatchCard
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.surfaceDarkAlt
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.theme.warningAmber
import com.example.viewmodel.LocoViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeadToHeadScreen(viewModel: LocoViewModel, navController: NavController) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new emission
    // recomposes the screen with fresh lists.
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    val allGames by viewModel.allGames.collectAsStateWithLifecycle()

    // Null means no player is picked yet; the statistics block below renders only once both ids
    // are non-null.
    var player1Id by remember { mutableStateOf<Int?>(null) }
    var player2Id by remember { mutableStateOf<Int?>(null) }

    // Each dropdown has its own flag, so opening one menu does not affect the other.
    var p1Expanded by remember { mutableStateOf(false) }
    var p2Expanded by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // Popping the back stack returns to whichever destination opened this
                        // screen.
                        Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.cd_back), tint = textPrimary)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appIconNavy,
                    titleContentColor = textPrimary
                )
            )
        },
        containerColor = appIconNavy
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(appIconNavy)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The callback flips the current flag instead of using the value it is passed; tapping
            // the anchor toggles the menu, and dismissal goes through onDismissRequest.
            ExposedDropdownMenuBox(expanded = p1Expanded, onExpandedChange = { p1Expanded = !p1Expanded }) {
                // If the stored id no longer matches any player in the current list, the field
                // falls back to the placeholder text. The id itself stays set, so the statistics
                // below still use it.
                val player1Name = players.find { it.id == player1Id }?.nickname ?: stringResource(R.string.select_player_1)
                // The field is display-only: onValueChange does nothing and readOnly blocks
                // typing. Because of the PrimaryNotEditable anchor, a tap opens the menu instead
                // of the keyboard.
                OutlinedTextField(
                    value = player1Name,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Player 1") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = p1Expanded) },
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        focusedBorderColor = brandBlue,
                        unfocusedBorderColor = borderSubtle
                    )
                )
                ExposedDropdownMenu(
                    expanded = p1Expanded,
                    onDismissRequest = { p1Expanded = false },
                    containerColor = surfaceElevated
                ) {
                    // Leaving out the player already picked as player 2 keeps the same person from
                    // being chosen on both sides.
                    players.filter { it.id != player2Id }.forEach { p ->
                        DropdownMenuItem(
                            text = { Text(p.nickname, color = textPrimary) },
                            onClick = {
                                player1Id = p.id
                                p1Expanded = false
                            }
                        )
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = surfaceDarkAlt
            ) {}

            Spacer(Modifier.height(16.dp))
            // Mirrors the first dropdown, with the roles of the two selections swapped.
            ExposedDropdownMenuBox(expanded = p2Expanded, onExpandedChange = { p2Expanded = !p2Expanded }) {
                val player2Name = players.find { it.id == player2Id }?.nickname ?: stringResource(R.string.select_player_2)
                OutlinedTextField(
                    value = player2Name,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Player 2") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = p2Expanded) },
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textPrimary,
                        unfocusedTextColor = textPrimary,
                        focusedBorderColor = brandBlue,
                        unfocusedBorderColor = borderSubtle
                    )
                )
                ExposedDropdownMenu(
                    expanded = p2Expanded,
                    onDismissRequest = { p2Expanded = false },
                    containerColor = surfaceElevated
                ) {
                    // Leaves out the current player 1 pick, for the same reason as the first menu.
                    players.filter { it.id != player1Id }.forEach { p ->
                        DropdownMenuItem(
                            text = { Text(p.nickname, color = textPrimary) },
                            onClick = {
                                player2Id = p.id
                                p2Expanded = false
                            }
                        )
                    }
                }
            }

            Spacer(Modifier.height(32.dp))

            if (player1Id != null && player2Id != null) {
                // Filter matches strictly for these two players
                val h2hMatches = matches.filter { 
                    (it.player1Id == player1Id && it.player2Id == player2Id) || 
                    (it.player1Id == player2Id && it.player2Id == player1Id) 
                }
                
                // With no shared matches, only this message shows; the summary card and match
                // history are skipped.
                if (h2hMatches.isEmpty()) {
                    Text(stringResource(R.string.no_h2h_matches), color = textSecondary)
                } else {
                    // Wins are counted by winnerId, and a null winnerId counts as a draw. A match
                    // whose winnerId is set but matches neither selected id lands in none of the
                    // three counts, so they add up to the total only when every winner is one of
                    // the pair or null.
                    val p1Wins = h2hMatches.count { it.winnerId == player1Id }
                    val p2Wins = h2hMatches.count { it.winnerId == player2Id }
                    val draws = h2hMatches.count { it.winnerId == null }
                    // Goals are summed from the perspective of the player picked in the first
                    // dropdown, whichever seat they held in each stored match.
                    var p1Goals = 0
                    var p2Goals = 0

                    // Example with player1Id 3 and player2Id 7: a match stored as 3 vs 7 at 2–1
                    // adds 2 and 1, and a match stored as 7 vs 3 at 4–0 takes the else branch and
                    // adds 0 and 4. That gives p1Goals 2 and p2Goals 5.
                    h2hMatches.forEach { m ->
                        if (m.player1Id == player1Id) { p1Goals += m.score1; p2Goals += m.score2 }
                        else { p1Goals += m.score2; p2Goals += m.score1 }
                    }

                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color = surfaceElevated
                    ) {
                        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            // The total counts every shared match, including draws and any match
                            // left out of the three counts.
                            Text("Total Matches: ${h2hMatches.size}", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(20.dp))
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(stringResource(R.string.col_p1_wins), color = textDim, fontSize = 10.sp, letterSpacing = 1.sp)
                                    // Green marks only a strict lead; when the two win counts are
                                    // equal, both numbers stay in the primary text colour.
                                    Text(p1Wins.toString(), color = if(p1Wins > p2Wins) competitiveGreen else textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                                    Text("$p1Goals Goals", color = textSecondary, fontSize = 12.sp)
                                }
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(stringResource(R.string.col_draws), color = textDim, fontSize = 10.sp, letterSpacing = 1.sp)
                                    // The draw count always uses the amber colour, whatever its
                                    // value.
                                    Text(draws.toString(), color = warningAmber, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                                }
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(stringResource(R.string.col_p2_wins), color = textDim, fontSize = 10.sp, letterSpacing = 1.sp)
                                    Text(p2Wins.toString(), color = if(p2Wins > p1Wins) competitiveGreen else textPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                                    Text("$p2Goals Goals", color = textSecondary, fontSize = 12.sp)
                                }
                            }
                        }
                    }
                    
                    Spacer(Modifier.height(24.dp))
                    // Align.Start overrides the column's centred alignment, so this header sits on
                    // the left edge.
                    Text(
                        stringResource(R.string.section_match_history_header),
                        modifier = Modifier.align(Alignment.Start),
                        color = textDim,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    Spacer(Modifier.height(12.dp))
                    // History cards appear in the same order as the view model's match list, since
                    // nothing here sorts them.
                    h2hMatches.forEach { match ->
                        val p1Name = players.find { it.id == match.player1Id }?.name ?: "Unknown"
                        val p2Name = players.find { it.id == match.player2Id }?.name ?: "Unknown"
                        // If no game matches the match's gameId, the literal "Unknown" is passed
                        // as the game name to the faction logo lookups below.
                        val gameName = allGames.find { it.id == match.gameId }?.name ?: "Unknown"
                        val faction1Url = GameData.getLogoForFaction(gameName, match.faction1)
                        val faction2Url = GameData.getLogoForFaction(gameName, match.faction2)
                        // A new SimpleDateFormat is built for each card on each recomposition. It
                        // renders timestampMs as epoch milliseconds in the default locale:
                        // abbreviated month, day, then 24-hour time, with no year.
                        CompetitiveMatchCard(
                            player1Name = p1Name, player2Name = p2Name,
                            score1 = match.score1, score2 = match.score2,
                            gameName = gameName, 
                            formattedDate = SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(match.timestampMs)),
                            p1FactionIcon = faction1Url, p1FactionName = match.faction1,
                            p2FactionIcon = faction2Url, p2FactionName = match.faction2
                        )
                        // Fixed gap after each card, including the last one.
                        Spacer(Modifier.height(8.dp))
                    }
                }
            }
        }
    }
}
