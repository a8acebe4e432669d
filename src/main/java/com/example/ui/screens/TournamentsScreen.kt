/*
 * Lists the selected lounge's tournaments with each one's game and a status colour, and lets
 * owners, managers and Super Admins create a tournament for one of the lounge's games through a
 * dialog. Both lists come from LocoViewModel's StateFlows, so the list shows whatever
 * allTournaments holds at each recomposition. A single flag opens the dialog from the floating
 * button; Cancel, dismissal and a successful save close it, while a failed save keeps it open and
 * shows the error as a snackbar on this screen's Scaffold. Tapping a row moves on to the
 * tournament's detail route.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.core.i18n.I18n
import com.example.data.CrudResult
import com.example.data.GameEntity
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlue
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.theme.warningAmber
import com.example.viewmodel.LocoViewModel
import kotlinx.coroutines.launch

/**
 * The current lounge's tournaments; an owner or manager creates one for a game. A tap opens the
 * tournament's detail.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TournamentsScreen(viewModel: LocoViewModel, navController: NavController, role: String) {
    // Lounge-scoped lists from the view model; the games name each tournament's game in its row
    // and fill the dialog's chips.
    val tournaments by viewModel.allTournaments.collectAsStateWithLifecycle()
    val games by viewModel.allGames.collectAsStateWithLifecycle()
    // Set by the add button, cleared by Cancel, outside dismissal or a successful save.
    var showCreate by remember { mutableStateOf(false) }
    // The snackbar's show call suspends, so it is launched in a remembered scope that lives as
    // long as this screen rather than inside the result callback.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val canCreate = role == "Lounge Owner" || role == "Manager" || role == "Super Admin"

    // The form state is remembered inside this branch, so it leaves the composition when the
    // dialog closes and each opening starts with an empty name and no game.
    if (showCreate) {
        var name by remember { mutableStateOf("") }
        var game by remember { mutableStateOf<GameEntity?>(null) }
        AlertDialog(
            onDismissRequest = { showCreate = false },
            containerColor = surfaceDark,
            titleContentColor = textPrimary,
            title = { Text("New Tournament", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    PlainFormField("Tournament name", name) { name = it }
                    // One chip per game in the lounge; game holds a single selection, so tapping a
                    // chip replaces any earlier choice and there is no way to clear it without
                    // closing the dialog.
                    games.forEach { g ->
                        FilterChip(selected = game == g, onClick = { game = g }, label = { Text(g.name) })
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.createTournamentWithResult(name.trim(), game!!) { result ->
                            if (result is CrudResult.Success) showCreate = false
                            // The name is sent trimmed, and game!! is only reached with a game
                            // chosen because Save stays disabled until then. On Error the dialog
                            // stays open with its input and the message appears in the snackbar.
                            if (result is CrudResult.Error) scope.launch { snackbarHostState.showSnackbar(result.message) }
                        }
                    },
                    enabled = name.isNotBlank() && game != null,
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
                ) { Text(stringResource(R.string.save)) }
            },
            dismissButton = { TextButton(onClick = { showCreate = false }) { Text(stringResource(R.string.cancel), color = textSecondary) } }
        )
    }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(I18n.tr("Tournaments"), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (canCreate) {
                // Shown only to the roles that may create tournaments; others get no way to open
                // the dialog.
                FloatingActionButton(onClick = { showCreate = true }, containerColor = brandBlue, contentColor = textPrimary, shape = RoundedCornerShape(16.dp)) {
                    Icon(Icons.Default.Add, "New Tournament")
                }
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Empty-state text; the items call below adds no rows for an empty list.
            if (tournaments.isEmpty()) {
                item { Text("No tournaments yet", color = textSecondary) }
            }
            // Keyed by tournament id so rows keep their identity when the list changes order; a
            // tap navigates to the detail route with that id.
            items(tournaments, key = { it.id }) { tournament ->
                Surface(
                    modifier = Modifier.fillMaxWidth().clickable { navController.navigate("tournament_detail/${tournament.id}") },
                    shape = RoundedCornerShape(16.dp),
                    color = surfaceElevated
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text(tournament.name, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        // Unknown when no game in the lounge's list has the tournament's game id.
                        Text(games.find { it.id == tournament.gameId }?.name ?: "Unknown", color = textSecondary, fontSize = 13.sp)
                        // The text is translated, but the colour is chosen from the raw status:
                        // Active is green, Completed is dimmed, and any other value is amber.
                        Text(
                            I18n.tr(tournament.status),
                            color = when (tournament.status) {
                                "Active" -> competitiveGreen
                                "Completed" -> textDim
                                else -> warningAmber
                            },
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
