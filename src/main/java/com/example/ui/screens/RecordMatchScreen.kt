/*
 * Creates or edits a single 1-v-1 match through LocoViewModel. Games, players, matches,
 * tournaments, the current lounge and the loading flag come from the view model's flows. The form
 * keeps its own remembered state, which two effects fill in from the edited match or from the
 * tournament's game. Pickers and score fields change only that local state. Nothing is written
 * until Save, which validates with recordMatchError, works out the winner with winnerFromScores,
 * calls the view model's add or update method, and closes the screen on success.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.core.i18n.I18n
import com.example.data.CrudResult
import com.example.data.GameData
import com.example.data.MatchEntity
import com.example.ui.components.PremiumChip
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlue
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.viewmodel.LocoViewModel
import kotlinx.coroutines.launch

/** The higher score wins; equal scores are a draw, which has no winner. */
internal fun winnerFromScores(player1Id: Int, player2Id: Int, score1: Int, score2: Int): Int? = when {
    // The comparison is strict: scores 3 and 1 give player1Id, 1 and 3 give player2Id, and 2 and 2
    // fall through to null.
    score1 > score2 -> player1Id
    score2 > score1 -> player2Id
    else -> null
}

/** Why the match can't be saved yet, or null when it can. */
internal fun recordMatchError(gameId: Int?, player1Id: Int?, player2Id: Int?): String? = when {
    // The checks run in this order, so only the first problem is reported. With no game and no
    // players the message is about the game, and a missing or repeated player is reported only
    // once a game is set.
    gameId == null -> "Select a game"
    player1Id == null || player2Id == null -> "Select both players"
    player1Id == player2Id -> "Choose two different players"
    else -> null
}

/**
 * Records a 1-v-1 match, or edits the one given by [initialMatchId]. A match opened from a
 * tournament keeps that tournament's id and starts on its game.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordMatchScreen(viewModel: LocoViewModel, navController: NavController, initialTournamentId: Int?, initialMatchId: Int?) {
    // Each emission recomposes the form with fresh lists, and collection pauses while the screen
    // is below the started state.
    val games by viewModel.allGames.collectAsStateWithLifecycle()
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    val tournaments by viewModel.allTournaments.collectAsStateWithLifecycle()
    val currentLoungeId by viewModel.currentLoungeId.collectAsStateWithLifecycle()
    val isCrudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()
    // Looked up again on every recomposition. It is null for a new match, and also while an edited
    // match has not yet arrived in the list, which is why an effect fills the form rather than the
    // initial state.
    val editing = matches.find { it.id == initialMatchId }
    val snackBarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Ids stay null until picked. Scores are kept as strings so the fields can be edited freely;
    // they are parsed only at save.
    var gameId by remember { mutableStateOf<Int?>(null) }
    var player1Id by remember { mutableStateOf<Int?>(null) }
    var player2Id by remember { mutableStateOf<Int?>(null) }
    var faction1 by remember { mutableStateOf("") }
    var faction2 by remember { mutableStateOf("") }
    var score1 by remember { mutableStateOf("0") }
    var score2 by remember { mutableStateOf("0") }
    // Only "paid" or "free" is ever set, by the chips below, and the value is copied into the
    // match unchanged.
    var paymentMode by remember { mutableStateOf("paid") }
    var countForRankings by remember { mutableStateOf(true) }
    // Id of the match last copied into the form. It is set before the fields, so each match is
    // copied at most once.
    var loadedId by remember { mutableStateOf<Int?>(null) }

    // The edited match fills the form once it is in the list; later list updates leave the form alone.
    LaunchedEffect(editing) {
        if (editing != null && loadedId != editing.id) {
            loadedId = editing.id
            gameId = editing.gameId
            player1Id = editing.player1Id
            player2Id = editing.player2Id
            faction1 = editing.faction1
            faction2 = editing.faction2
            score1 = editing.score1.toString()
            score2 = editing.score2.toString()
            paymentMode = editing.paymentMode
            countForRankings = editing.countForRankings
        }
    }
    // Reruns whenever the tournament list changes, but it sets the game only for a new match that
    // has no game yet. So neither the user's own pick nor an edited match's game is replaced. When
    // no tournament matches initialTournamentId, the game stays unset.
    LaunchedEffect(tournaments) {
        if (initialMatchId == null && gameId == null) gameId = tournaments.find { it.id == initialTournamentId }?.gameId
    }

    // Null while no game is picked or when the picked id is not in the current list. That hides
    // the faction pickers and makes Save stop with a snackbar.
    val game = games.find { it.id == gameId }
    val factions = game?.let { GameData.getFactionsForGame(it.name) }.orEmpty()
    // Display name for a player id: the nickname, or the full name when the nickname is blank. It
    // gives an empty string for null or an unknown id, so an unpicked field shows empty.
    val nameOf = { id: Int? -> players.find { it.id == id }?.let { it.nickname.ifBlank { it.name } } ?: "" }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(I18n.tr(if (initialMatchId != null) "Edit Match" else "Add Match"), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(appIconNavy)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The options are mapped from games in the same order, so the index the picker returns
            // points back at the matching game record.
            MatchPicker("Game", game?.name ?: "", games.map { it.name }) {
                // Another game has other factions, so the picked ones are cleared.
                if (games[it].id != gameId) { faction1 = ""; faction2 = "" }
                gameId = games[it].id
            }
            // The same player can be picked on both sides here; that case is caught only when Save
            // runs recordMatchError.
            MatchPicker(I18n.tr("Player 1"), nameOf(player1Id), players.map { it.nickname.ifBlank { it.name } }) { player1Id = players[it].id }
            MatchPicker(I18n.tr("Player 2"), nameOf(player2Id), players.map { it.nickname.ifBlank { it.name } }) { player2Id = players[it].id }
            // Only games GameData knows have teams or characters to pick.
            if (game != null && factions.isNotEmpty()) {
                val label = GameData.getFactionLabel(game.name)
                // The faction is stored by name, and its icon is looked up from that name only
                // when the match is saved.
                MatchPicker("$label 1", faction1, factions.map { it.name }) { faction1 = factions[it].name }
                MatchPicker("$label 2", faction2, factions.map { it.name }) { faction2 = factions[it].name }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The two fields share the row equally through weight. A cleared field stays empty
                // here and counts as 0 at save.
                ScoreField("Score 1", score1, Modifier.weight(1f)) { score1 = it }
                ScoreField("Score 2", score2, Modifier.weight(1f)) { score2 = it }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PremiumChip(label = "Paid", isSelected = paymentMode == "paid", onClick = { paymentMode = "paid" })
                PremiumChip(label = "Free", isSelected = paymentMode == "free", onClick = { paymentMode = "free" })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Counts for rankings", color = textPrimary, modifier = Modifier.weight(1f))
                Switch(
                    checked = countForRankings,
                    onCheckedChange = { countForRankings = it },
                    colors = SwitchDefaults.colors(checkedTrackColor = brandBlue)
                )
            }
            // On Save the form is checked, parsed and sent in one pass. Scores that don't parse
            // become 0. The player ids are set because recordMatchError returned null. An edited
            // match is copied, so its id, lounge and tournament carry over; a new one starts with
            // the current lounge and initialTournamentId. For example, scores "" and "2" become 0
            // and 2, so winnerFromScores picks player 2. A success pops the screen, an error shows
            // its message, and any other result does nothing.
            Button(
                onClick = {
                    val error = recordMatchError(gameId, player1Id, player2Id)
                    val loungeId = currentLoungeId
                    if (error != null || loungeId == null || game == null) {
                        // When validation passes but the lounge id or the game record is missing,
                        // recordMatchError gives no message, so the game prompt is shown instead.
                        scope.launch { snackBarHostState.showSnackbar(error ?: "Select a game") }
                        return@Button
                    }
                    val s1 = score1.toIntOrNull() ?: 0
                    val s2 = score2.toIntOrNull() ?: 0
                    val p1 = player1Id!!
                    val p2 = player2Id!!
                    val match = (editing ?: MatchEntity(gameId = game.id, player1Id = p1, player2Id = p2, score1 = s1, score2 = s2, winnerId = null, loungeId = loungeId, tournamentId = initialTournamentId)).copy(
                        gameId = game.id,
                        player1Id = p1,
                        player2Id = p2,
                        score1 = s1,
                        score2 = s2,
                        faction1 = faction1,
                        faction2 = faction2,
                        faction1Icon = GameData.getLogoForFaction(game.name, faction1),
                        faction2Icon = GameData.getLogoForFaction(game.name, faction2),
                        winnerId = winnerFromScores(p1, p2, s1, s2),
                        paymentMode = paymentMode,
                        countForRankings = countForRankings
                    )
                    val onResult: (CrudResult<MatchEntity>) -> Unit = { result ->
                        when (result) {
                            is CrudResult.Success -> navController.popBackStack()
                            is CrudResult.Error -> scope.launch { snackBarHostState.showSnackbar(result.message) }
                            else -> Unit
                        }
                    }
                    if (editing != null) viewModel.updateMatchWithResult(match, onResult) else viewModel.addMatchWithResult(match, onResult)
                },
                enabled = !isCrudLoading,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
            ) {
                // While a save is in flight the button is disabled and shows a spinner instead of
                // its label, so it can't be tapped again until the loading flag clears.
                if (isCrudLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = textPrimary, strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.save))
                }
            }
        }
    }
}

/** Read-only field whose menu lists [options]; picking one passes its index. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MatchPicker(label: String, value: String, options: List<String>, onPick: (Int) -> Unit) {
    // Each picker keeps its own open state, so opening one menu leaves the others alone.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = !expanded }) {
        // The field is display-only: typing is ignored by the empty onValueChange. The shown text
        // always comes from the caller's value, so it changes only after onPick updates the
        // caller's state.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled = true),
            colors = locoFieldColors(),
            shape = RoundedCornerShape(12.dp)
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }, containerColor = surfaceElevated) {
            // Picking reports the item's position, not its text, and the caller maps it back to
            // its own list. The menu closes after the callback.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(text = { Text(option, color = textPrimary) }, onClick = { onPick(index); expanded = false })
            }
        }
    }
}

/**
 * Keeps at most three digits, so a score runs from 0 to 999. Pasting "1a2b34" leaves "123", and
 * clearing the field leaves an empty string that Save reads as 0.
 */
@Composable
private fun ScoreField(label: String, value: String, modifier: Modifier, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        // Digits only, so the score always reads as a number.
        onValueChange = { onChange(it.filter(Char::isDigit).take(3)) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = modifier,
        colors = locoFieldColors(),
        shape = RoundedCornerShape(12.dp)
    )
}
