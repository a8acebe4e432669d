package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.core.i18n.I18n
import com.example.data.CrudResult
import com.example.data.MatchEntity
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The lounge's matches, newest first. Owners and managers record, edit and delete them; players
 * only read.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchesScreen(viewModel: LocoViewModel, navController: NavController, role: String) {
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    val players = viewModel.allPlayers.collectAsStateWithLifecycle()
    val games = viewModel.allGames.collectAsStateWithLifecycle()
    val matchToDelete = remember { mutableStateOf<MatchEntity?>(null) }
    var isRefreshing by remember { mutableStateOf(false) }
    val snackBarHostState = remember { SnackbarHostState() }
    val canEdit = role != "Player"
    val sorted = remember(matches) { matches.sortedWith(MatchTimestampDescending()) }
    val rowContent = MatchListItemContent(sorted, canEdit, navController, players, games, matchToDelete)

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(I18n.tr("Matches"), fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        floatingActionButton = {
            if (canEdit) {
                FloatingActionButton(
                    onClick = { navController.navigate("record_match") },
                    containerColor = brandBlue,
                    contentColor = textPrimary,
                    shape = RoundedCornerShape(16.dp),
                    content = MatchesScreenSingletons.recordMatchIcon
                )
            }
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isRefreshing = true
                viewModel.syncAllForCurrentLounge { isRefreshing = false }
            },
            modifier = Modifier.padding(padding).fillMaxSize()
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().background(appIconNavy),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (sorted.isEmpty()) {
                    item {
                        Text(
                            I18n.tr("No matches"),
                            color = textSecondary,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(32.dp)
                        )
                    }
                }
                items(
                    count = sorted.size,
                    key = MatchItemKey({ it.id }, sorted),
                    contentType = MatchItemContentType(MatchItemNoContentType, sorted),
                    itemContent = { rowContent(this, it) }
                )
                item(content = MatchesScreenSingletons.bottomSpacer)
            }
        }
    }

    DeleteMatchDialog(viewModel, matchToDelete, snackBarHostState)
}

/** Confirms deleting the marked match; it closes on success and shows an error in the snackbar. */
@Composable
internal fun DeleteMatchDialog(viewModel: LocoViewModel, matchToDelete: MutableState<MatchEntity?>, snackBarHostState: SnackbarHostState) {
    val match = matchToDelete.value ?: return
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = { matchToDelete.value = null },
        confirmButton = {
            Button(
                onClick = {
                    viewModel.deleteMatchWithResult(match) { result ->
                        if (result is CrudResult.Success) matchToDelete.value = null
                        if (result is CrudResult.Error) scope.launch { snackBarHostState.showSnackbar(result.message) }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = competitiveRed),
                content = MatchesScreenSingletons.deleteLabel
            )
        },
        dismissButton = {
            TextButton(onClick = { matchToDelete.value = null }, content = MatchesScreenSingletons.cancelLabel)
        },
        icon = MatchesScreenSingletons.warningIcon,
        title = MatchesScreenSingletons.deleteMatchTitle,
        containerColor = surfaceDark,
        titleContentColor = textPrimary,
        textContentColor = textSecondary
    )
}

/**
 * One match of the list: game and date on top, the two players with their initials and faction
 * logos around the score, and the payment mode. Edit and delete show only when given.
 */
@Composable
fun PremiumMatchCard(
    gameName: String,
    player1Name: String,
    player2Name: String,
    player1Initials: String,
    player2Initials: String,
    score1: Int,
    score2: Int,
    paymentMode: String,
    timestampMs: Long,
    faction1Icon: String,
    faction2Icon: String,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceElevated,
        border = BorderStroke(1.dp, borderSubtle)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(gameName, color = brandBlueLight, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault()).format(Date(timestampMs)) +
                            " · " + paymentMode.replaceFirstChar { it.uppercase() },
                        color = textDim,
                        fontSize = 11.sp
                    )
                }
                if (onEdit != null) IconButton(onClick = onEdit, content = MatchesScreenSingletons.editIcon)
                if (onDelete != null) IconButton(onClick = onDelete, content = MatchesScreenSingletons.deleteIcon)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                PremiumMatchSide(player1Name, player1Initials, faction1Icon, Modifier.weight(1f))
                Text(
                    "$score1${I18n.tr(" - ")}$score2",
                    color = textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
                PremiumMatchSide(player2Name, player2Initials, faction2Icon, Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun PremiumMatchSide(name: String, initials: String, factionIcon: String, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(modifier = Modifier.size(40.dp), shape = CircleShape, color = brandBlue.copy(alpha = 0.15f)) {
            Box(contentAlignment = Alignment.Center) {
                // A faction logo replaces the initials when the match has one.
                if (factionIcon.isNotBlank()) {
                    coil.compose.AsyncImage(model = factionIcon, contentDescription = null, modifier = Modifier.size(28.dp))
                } else {
                    Text(initials, color = brandBlueLight, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                }
            }
        }
        Text(name, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}
