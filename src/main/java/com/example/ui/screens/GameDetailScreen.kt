package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.core.i18n.I18n
import com.example.data.MatchEntity
import com.example.data.PlayerStats
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.viewmodel.LocoViewModel

/**
 * One game of the lounge: its top players by wins in that game, then its matches, newest first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameDetailScreen(viewModel: LocoViewModel, navController: NavController, gameId: Int?) {
    val games by viewModel.allGames.collectAsStateWithLifecycle()
    val players = viewModel.allPlayers.collectAsStateWithLifecycle()
    // Null until allGames holds a game with this id, and also when gameId is null. The title is
    // then empty.
    val game = games.find { it.id == gameId }
    // remember(gameId) keeps the same flow across recompositions, so collection starts over only
    // when gameId changes. A null gameId is asked for as game 0.
    val matches by remember(gameId) { viewModel.getMatchesForGame(gameId ?: 0) }.collectAsStateWithLifecycle(emptyList())
    val topPlayers by remember(gameId) { viewModel.getGamePlayerStats(gameId ?: 0) }.collectAsStateWithLifecycle(emptyList())
    // Sorted again only when the matches list changes, not on every recomposition.
    val sortedMatches = remember(matches) { matches.sortedWith(MatchTimestampDescendingComparator()) }
    val playerRow = GameDetailPlayerRowContent(topPlayers)
    val matchRow = GameDetailMatchRow(sortedMatches, game, players)

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(game?.name ?: "", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = GameDetailScreenSingletons.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().background(appIconNavy),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item(content = GameDetailScreenSingletons.topPlayersHeader)
            if (topPlayers.isEmpty()) {
                item(content = GameDetailScreenSingletons.noPlayerStatsText)
            } else {
                // LazyColumn keys must be unique, so each playerId may appear only once in
                // topPlayers. The same holds for match ids below.
                items(
                    count = topPlayers.size,
                    key = GameDetailIndexedKey({ (it as PlayerStats).playerId }, topPlayers),
                    contentType = GameDetailIndexedContentType(GameDetailDefaultContentType, topPlayers),
                    itemContent = { playerRow(this, it) }
                )
            }
            // The count is of all matches, even when the rows below are hidden because the game is
            // still unknown, for example "12 matches".
            item { GameSectionHeader(title = I18n.tr("Recent Matches"), subtitle = "${matches.size} ${I18n.tr("Matches").lowercase()}") }
            // The match rows need the game for its name, so they show only once it is known.
            if (sortedMatches.isEmpty() || game == null) {
                item(content = GameDetailScreenSingletons.noMatchesForGameText)
            } else {
                items(
                    count = sortedMatches.size,
                    key = GameDetailMatchIndexedKey({ (it as MatchEntity).id }, sortedMatches),
                    contentType = GameDetailMatchIndexedContentType(GameDetailMatchDefaultContentType, sortedMatches),
                    itemContent = { matchRow(this, it) }
                )
            }
        }
    }
}

/** Title of a section of the game page, with a short line under it saying what it holds. */
@Composable
fun GameSectionHeader(title: String, subtitle: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = surfaceElevated,
        border = BorderStroke(1.dp, borderSubtle)
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            Text(title, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = brandBlueLight, fontSize = 12.sp)
        }
    }
}
