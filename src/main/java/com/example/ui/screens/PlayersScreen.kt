/*
 * Renders a lounge's player roster from the view model's player and match flows. It computes each
 * player's record, win rate and streak on the fly, then lists the players by win rate as cards
 * that open a detail route when tapped. Two pieces of local state drive the dialogs: showAddDialog
 * opens the add or set-up-profile form, and playerToDelete both opens the delete confirmation and
 * names its target. Dialog actions call the view model with completion callbacks, which close the
 * dialog on success and report the outcome through a snackbar. Pull-to-refresh asks the view model
 * to sync the current lounge and clears its own indicator when that call completes.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.data.CrudResult
import com.example.data.PlayerEntity
import com.example.data.isProOrAbovePlan
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel
import kotlinx.coroutines.launch

/**
 * The role decides what the screen offers. The three admin roles get the add button and a delete
 * icon on each card. A Player with a userId but no linked roster entry gets the set-up-profile
 * flow. Any other role can only view the list. userId defaults to empty, which turns the
 * set-up-profile flow off.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayersScreen(
    viewModel: LocoViewModel,
    navController: NavController,
    role: String,
    userId: String = ""
) {
    // Both lists are collected with the lifecycle, so the roster and all derived stats recompute
    // whenever either flow emits while the screen is active.
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    // Set by the add button, and cleared by cancel, by tapping outside the dialog or by a
    // successful save.
    var showAddDialog by remember { mutableStateOf(false) }
    // Non-null means the delete dialog is showing for that player, and setting it back to null is
    // the only way that dialog closes.
    var playerToDelete by remember { mutableStateOf<PlayerEntity?>(null) }
    // Exact, case-sensitive string match, so any other role string is treated as non-admin.
    val isAdmin = role == "Lounge Owner" || role == "Super Admin" || role == "Manager"

    // A Player without a linked profile in this lounge sees a "Set up Profile"
    // button that opens the add-player dialog linked to their account.
    val isSelfUnlinked = role == "Player" && userId.isNotBlank() &&
            players.none { it.userId == userId && it.isLinked }

    // Remembered so the same host survives recompositions. Every message on this screen goes
    // through it inside scope.launch, because showSnackbar suspends.
    val snackBarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Held locally rather than read from the view model. It is set true on pull and cleared only
    // by the sync completion callback below.
    val isRefreshing = remember { mutableStateOf(false) }
    // Loading flag read from the view model. Here it disables the add dialog's save button and
    // swaps its label for a spinner.
    val isCrudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()

    // May be null before a lounge is loaded; the limit logic below falls back when it is.
    val currentLounge by viewModel.currentLounge.collectAsStateWithLifecycle()

    // Calculate player limit check
    val isPro = isProOrAbovePlan(currentLounge?.subscriptionName)
    // Pro plans get an effectively unbounded cap of 9999. Otherwise the lounge's own limit
    // applies, or 30 when currentLounge?.maxPlayersLimit yields null.
    val maxPlayers = if (isPro) 9999 else currentLounge?.maxPlayersLimit ?: 30
    // The comparison is >=, so the cap is inclusive. With a limit of 30, an admin can add the
    // thirtieth player at 29, and at 30 players the flag turns true.
    val isLimitReached = !isPro && players.size >= maxPlayers

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Players", fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appIconNavy,
                    titleContentColor = textPrimary
                )
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        floatingActionButton = {
            if (isAdmin || isSelfUnlinked) {
                // The add button appears for admins and for an unlinked Player. For the Player it
                // opens the same dialog in set-up-profile mode.
                FloatingActionButton(
                    onClick = {
                        if (isAdmin && isLimitReached) {
                            // The limit is enforced only on the admin path. A Player setting up
                            // their own profile opens the dialog whatever the current count.
                            scope.launch {
                                snackBarHostState.showSnackbar("Player limit reached: ${maxPlayers}")
                            }
                        } else {
                            showAddDialog = true
                        }
                    },
                    containerColor = brandBlue,
                    contentColor = textPrimary
                ) {
                    // The accessibility label follows the same mode switch as the dialog title, so
                    // screen readers announce set-up-profile or add-player to match.
                    Icon(
                        Icons.Filled.Add,
                        contentDescription = stringResource(
                            if (isSelfUnlinked) R.string.setup_profile else R.string.add_player
                        )
                    )
                }
            }
        },
        containerColor = appIconNavy
    ) { innerPadding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                isRefreshing.value = true
                viewModel.syncAllForCurrentLounge {
                    // Runs when the view model reports that the sync finished, which drops the
                    // pull indicator.
                    isRefreshing.value = false
                }
            },
            modifier = Modifier.fillMaxSize().padding(innerPadding)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appIconNavy),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Player list
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // An empty roster shows a single centred message. An unlinked Player is
                    // prompted to set up a profile instead of seeing the generic empty text.
                    if (players.isEmpty()) {
                        item {
                            Text(
                                text = stringResource(
                                    if (isSelfUnlinked) R.string.set_up_profile_prompt
                                    else R.string.no_players_available
                                ),
                                color = textSecondary,
                                modifier = Modifier.fillMaxWidth().padding(32.dp),
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        // Pre-calculate per-player stats for sorting and the cards
                        val statsMap = players.associateWith { entity ->
                            val playerMatches = matches.filter { it.player1Id == entity.id || it.player2Id == entity.id }
                            // Each of the player's matches lands in exactly one bucket: no winner
                            // is pending, this player as winner is a win, and any other winner is
                            // a loss. So wins + losses + pending always equals totalMatches.
                            val wins = playerMatches.count { it.winnerId == entity.id }
                            val losses = playerMatches.count { it.winnerId != null && it.winnerId != entity.id }
                            val pending = playerMatches.count { it.winnerId == null }
                            val totalMatches = playerMatches.size
                            // Pending matches count in the denominator, and the result is
                            // truncated. For example, 2 wins, 1 loss and 1 pending give 2 / 4 *
                            // 100 = 50, while 2 wins out of 3 give 66.67, truncated to 66. A
                            // player with no matches gets 0, so there is never a division by zero.
                            val winRate = if (totalMatches > 0) (wins.toFloat() / totalMatches.toFloat() * 100f).toInt() else 0

                            // Current streak: the run of wins (or of losses, below zero) at the end of the ordered list
                            val sortedMatches = playerMatches.sortedBy { it.timestampMs }

                            // Counts the wins, or the losses below zero, at the end of the
                            // time-ordered list: a pending match resets it to zero. For W, L, W, W
                            // the result is 2; for W, L, L, L it is -3.
                            var currentStreak = 0
                            // Only the value left after the last match matters, so the loop must
                            // see matches in timestamp order. Matches with equal timestamps keep
                            // their order from the matches list, because sortedBy is stable.
                            for (m in sortedMatches) {
                                val isWin = m.winnerId == entity.id
                                if (isWin) {
                                    // A win after a losing run restarts the streak at 1 rather
                                    // than climbing back toward zero. From -2, a win gives max(-2,
                                    // 0) + 1 = 1; from 2, it gives 3.
                                    currentStreak = maxOf(currentStreak, 0) + 1
                                } else if (m.winnerId != null) {
                                    // Mirror of the win case: from 3, a loss gives min(3, 0) - 1 =
                                    // -1; from -1, it gives -2.
                                    currentStreak = minOf(currentStreak, 0) - 1
                                } else {
                                    currentStreak = 0
                                }
                            }

                            // Each player maps to one stats object per pass, so the sort and the
                            // cards share the same numbers instead of filtering matches twice. The
                            // whole map is rebuilt each time this list content runs.
                            RosterStats(
                                wins = wins,
                                losses = losses,
                                pending = pending,
                                totalMatches = totalMatches,
                                winRate = winRate,
                                currentStreak = currentStreak
                            )
                        }

                        // Highest win rate first
                        val sortedPlayers = players.sortedByDescending { statsMap.getValue(it).winRate }

                        // Ties in win rate keep the players' order from the flow, since
                        // sortedByDescending is stable. statsMap[player]!! cannot fail, because
                        // sortedPlayers holds only entries of players, and each of those is a key.
                        // Non-admins get a null onDelete, which hides the card's delete icon.
                        items(sortedPlayers) { player ->
                            RosterPlayerCard(
                                player = player,
                                stats = statsMap[player]!!,
                                onClick = {
                                    navController.navigate("player_detail/${player.id}")
                                },
                                onDelete = if (isAdmin) ({ playerToDelete = player }) else null
                            )
                        }
                    }
                }
            }
        }
    }

    // Add Player / Set up Profile Dialog
    if (showAddDialog) {
        // Remembered inside the if, so both fields leave composition when the dialog closes and
        // start empty each time it reopens.
        var newName by remember { mutableStateOf("") }
        var newNickname by remember { mutableStateOf("") }

        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        if (isSelfUnlinked) {
                            // Blank fields get defaults. A blank name becomes "Player", and a
                            // blank nickname takes the typed name, or "rookie" when both are
                            // blank. For example, name "Ace" with an empty nickname saves as Ace /
                            // Ace.
                            val nameToUse = newName.ifBlank { "Player" }
                            val nickToUse = newNickname.ifBlank { newName.ifBlank { "rookie" } }
                            // On success the dialog closes and the app navigates to dashboard,
                            // popping back to and including the existing dashboard entry and
                            // opening it again as single-top. On failure the dialog stays open and
                            // shows the returned message, or a fallback text when the message is
                            // null.
                            viewModel.createLinkedPlayerProfile(userId, nameToUse, nickToUse) { success, message ->
                                    if (success) {
                                        showAddDialog = false
                                        scope.launch { snackBarHostState.showSnackbar("Saved") }
                                        navController.navigate("dashboard") { popUpTo("dashboard") { inclusive = true }; launchSingleTop = true }
                                    } else {
                                        scope.launch { snackBarHostState.showSnackbar(message ?: "Could not create profile") }
                                    }
                                }
                        } else {
                            // Same defaulting as the profile branch, applied to a plain roster
                            // entry with no account link.
                            val nameToUse = newName.ifBlank { "Player" }
                            val nickToUse = newNickname.ifBlank { newName.ifBlank { "rookie" } }
                            // Only Success closes the dialog. Error keeps it open with the typed
                            // values so the user can retry, and any other CrudResult is ignored.
                            viewModel.addPlayerWithResult(nameToUse, nickToUse) { result ->
                                when (result) {
                                    is CrudResult.Success -> {
                                        showAddDialog = false
                                        scope.launch { snackBarHostState.showSnackbar("Saved") }
                                    }
                                    is CrudResult.Error -> {
                                        scope.launch { snackBarHostState.showSnackbar(result.message) }
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    },
                    enabled = !isCrudLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
                ) {
                    // While isCrudLoading is true the button is disabled and shows a spinner, so
                    // the form cannot be submitted again until the view model clears the flag.
                    if (isCrudLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = textPrimary, strokeWidth = 2.dp)
                    } else {
                        Text(stringResource(R.string.save))
                    }
                }
            },
            dismissButton = { TextButton(onClick = { showAddDialog = false }) {
                Text(stringResource(R.string.cancel))
            } },
            title = {
                Text(
                    text = stringResource(if (isSelfUnlinked) R.string.set_up_profile else R.string.add_player),
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both fields are single-line, and their placeholders show the same defaults
                    // that saving applies to blank input.
                    OutlinedTextField(
                        value = newName,
                        onValueChange = { newName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Name") },
                        placeholder = { Text("Player") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = brandBlue,
                            unfocusedBorderColor = borderSubtle,
                            focusedLabelColor = brandBlueLight,
                            unfocusedLabelColor = textSecondary,
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary
                        )
                    )
                    OutlinedTextField(
                        value = newNickname,
                        onValueChange = { newNickname = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nickname") },
                        placeholder = { Text("rookie") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = brandBlue,
                            unfocusedBorderColor = borderSubtle,
                            focusedLabelColor = brandBlueLight,
                            unfocusedLabelColor = textSecondary,
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary
                        )
                    )
                }
            },
            containerColor = surfaceDark,
            titleContentColor = textPrimary,
            textContentColor = textSecondary
        )
    }

    // Delete Player Confirm Dialog
    playerToDelete?.let { player ->
        AlertDialog(
            onDismissRequest = { playerToDelete = null },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deletePlayerWithResult(player) { result ->
                            when (result) {
                                is CrudResult.Success -> {
                                    // Cleared only on success, which closes the dialog. On error,
                                    // the dialog stays open for the same player and the message is
                                    // shown.
                                    playerToDelete = null
                                    scope.launch { snackBarHostState.showSnackbar("Deleted") }
                                }
                                is CrudResult.Error -> {
                                    scope.launch { snackBarHostState.showSnackbar(result.message) }
                                }
                                else -> Unit
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = competitiveRed)
                ) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = { TextButton(onClick = { playerToDelete = null }) { Text(stringResource(R.string.cancel)) } },
            icon = { Icon(Icons.Filled.Delete, contentDescription = null, tint = competitiveRed) },
            title = { Text(stringResource(R.string.delete_player)) },
            text = { Text("Are you sure you want to delete ${player.name}? This action cannot be undone.") },
            containerColor = surfaceDark,
            titleContentColor = textPrimary,
            textContentColor = textSecondary
        )
    }
}

/**
 * Lays out one roster row from left to right: an empty avatar circle, the display name with an
 * optional real-name subtitle, a streak and played-count line, the win-loss record with a
 * colour-coded win rate, and a delete icon only when onDelete is given. It only displays the
 * RosterStats it is handed and computes nothing itself.
 */
@Composable
fun RosterPlayerCard(
    player: PlayerEntity,
    stats: RosterStats,
    onClick: () -> Unit,
    onDelete: (() -> Unit)?
) {
    val wins = stats.wins
    val losses = stats.losses
    val totalMatches = stats.totalMatches
    val winRate = stats.winRate

    // The whole card is the tap target for onClick, while the delete icon button inside it handles
    // its own taps.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        color = surfaceElevated,
        border = androidx.compose.foundation.BorderStroke(1.dp, borderSubtle)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Avatar placeholder
            Surface(
                modifier = Modifier.size(52.dp),
                shape = CircleShape,
                color = brandBlue.copy(alpha = 0.15f)
            ) {}

            Spacer(modifier = Modifier.width(16.dp))

            // Player Info
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Nickname as the header when set; the real name appears as a subtitle below.
                Text(
                    text = player.nickname.ifBlank { player.name },
                    color = textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The subtitle appears only when a nickname is set; otherwise the name is already
                // the header and would show twice.
                if (player.nickname.isNotBlank()) {
                    Text(
                        text = player.name,
                        color = textSecondary,
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    val streak = stats.currentStreak
                    // A badge appears only for streaks of three or more in either direction.
                    // Streaks from -2 to 2, including the 0 left by a trailing pending match, show
                    // no badge.
                    if (streak >= 3) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                Icons.AutoMirrored.Filled.TrendingUp,
                                null,
                                modifier = Modifier.size(12.dp),
                                tint = competitiveGreen
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Text(
                                text = "$streak streak",
                                color = competitiveGreen,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    } else if (streak <= -3) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Icon(
                                Icons.AutoMirrored.Filled.TrendingDown,
                                null,
                                modifier = Modifier.size(12.dp),
                                tint = competitiveRed
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // Loss streaks are stored as negative numbers, so the value is negated
                            // for display: -4 reads as "4 losses".
                            Text(
                                text = "${-streak} losses",
                                color = competitiveRed,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    // totalMatches includes pending matches, so this count can exceed the wins
                    // plus losses shown on the right.
                    Text(
                        text = "$totalMatches played",
                        color = textDim,
                        fontSize = 11.sp
                    )
                }
            }

            // Right side stats
            Column(horizontalAlignment = Alignment.End) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "$wins",
                        color = competitiveGreen,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = " - ",
                        color = textDim,
                        fontSize = 14.sp
                    )
                    Text(
                        text = "$losses",
                        color = competitiveRed,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = "$winRate% WR",
                    color = when {
                        // Colour bands: 60 and above is green, 40 to 59 is neutral, and below 40
                        // is red. A player with no matches has a rate of 0 and shows red.
                        winRate >= 60 -> competitiveGreen
                        winRate >= 40 -> textSecondary
                        else -> competitiveRed
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // Shown only when the caller allows deleting this player.
            if (onDelete != null) {
                // The null check above lets onDelete be passed to the button directly as its click
                // handler.
                IconButton(onClick = onDelete) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete_player), tint = textDim)
                }
            }
        }
    }
}

/**
 * A roster card's figures, computed from the lounge's matches; every field defaults to 0 for a
 * player who has none.
 */
data class RosterStats(
    val wins: Int = 0,
    val losses: Int = 0,
    val pending: Int = 0,
    val totalMatches: Int = 0,
    val winRate: Int = 0,
    val currentStreak: Int = 0
)
