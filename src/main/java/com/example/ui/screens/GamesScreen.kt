/*
 * Shows the game library as a two-column grid of cover cards that can be filtered by category,
 * refreshed by pulling down, and, for permitted roles, added to or trimmed through add and delete
 * dialogs. GamesScreen reads games, matches and a CRUD loading flag from LocoViewModel as
 * lifecycle-aware state. From these it derives the category chips, the filtered list and per-game
 * match counts, and renders each game with PremiumGameCard. Dialog visibility lives in local
 * state: a boolean opens the add dialog, and a non-null selectedGameToDelete opens the delete
 * confirmation. Categories are saved as canonical English keys and translated only for chips and
 * dropdown labels, while the cards print the raw key. ModernGameItemCard forwards to
 * PremiumGameCard.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.R
import com.example.data.CrudResult
import com.example.data.GameData
import com.example.data.GameEntity
import com.example.ui.components.PremiumChip
import com.example.ui.components.PremiumEmptyState
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveCyan
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.darkBackground
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel

/**
 * Top-level screen. role must equal "Lounge Owner" or "Super Admin" exactly, case included, for
 * the add button, the empty-state action and each card's delete button to appear. Tapping a card
 * navigates to the game_detail route with the game's id appended.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GamesScreen(viewModel: LocoViewModel, navController: NavController, role: String) {
    // Recomposes whenever the view model emits a new games list, and collection pauses while the
    // lifecycle is below STARTED.
    val games by viewModel.allGames.collectAsStateWithLifecycle()
    // Matches are used here only to count plays per game.
    val matches by viewModel.allMatches.collectAsStateWithLifecycle()
    var showAddDialog by remember { mutableStateOf(false) }
    // A non-null value doubles as the open flag of the delete dialog, so clearing it to null
    // closes the dialog.
    var selectedGameToDelete by remember { mutableStateOf<GameEntity?>(null) }
    // Holds a canonical category key, not a translated label, so it can be compared directly with
    // GameEntity.category. "All" is the sentinel for no filter.
    var selectedCategory by remember { mutableStateOf("All") }
    // Set true when the pull starts and back to false only from the refresh callback, so the
    // indicator stays until the view model reports completion.
    var isRefreshing by remember { mutableStateOf(false) }
    
    // Both Lounge Owner and Super Admin can add games
    val canAdd = (role == "Lounge Owner" || role == "Super Admin")
    // Shared loading flag from the view model. The add dialog uses it to disable its confirm
    // button and show a spinner while a save is in flight.
    val isCrudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()

    // Category filter — derive canonical keys and display labels separately.

    val categoryLabels = mapOf(
        "Sports" to stringResource(R.string.cat_sports),
        "Fighting" to stringResource(R.string.cat_fighting),
        "Shooter" to stringResource(R.string.cat_shooter),
        "Racing" to stringResource(R.string.cat_racing),
        "Strategy" to stringResource(R.string.cat_strategy),
        "RPG" to stringResource(R.string.cat_rpg),
        "Card Game" to stringResource(R.string.cat_card),
        "Other" to stringResource(R.string.cat_other)
    )
    // Localized text for the "All" chip. The chip's key stays the literal "All", so filtering
    // never depends on the locale.
    val allLabel = stringResource(R.string.all)
    // Recomputed only when the games list changes. Blank categories are dropped and duplicates
    // collapse in first-seen order, e.g. games in Racing, "", Sports, Racing give ["All",
    // "Racing", "Sports"].
    val categories = remember(games) {
        val distinctCats = games.map { it.category }.filter { it.isNotBlank() }.distinct()
        listOf("All") + distinctCats
    }
    // Exact, case-sensitive match against the stored key, recomputed on every recomposition rather
    // than remembered.
    val filteredGames = if (selectedCategory == "All") games else games.filter { it.category == selectedCategory }

    // Match count per game, shown on each card.
    val matchCountByGame = remember(matches) {
        // Games with no matches are absent from the map and fall back to 0 at the card, e.g.
        // matches with gameIds 1, 1, 3 give {1=2, 3=1}.
        matches.groupingBy { it.gameId }.eachCount()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { 
                    Column {
                        Text(stringResource(R.string.games_library), fontWeight = FontWeight.Bold, fontSize = 20.sp)
                        // Counts every game, not just the filtered ones, so it stays the same
                        // while a category chip is selected.
                        Text(
                            text = "${games.size} games available",
                            color = textSecondary,
                            fontSize = 12.sp
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appIconNavy,
                    titleContentColor = textPrimary
                )
            )
        },
        floatingActionButton = {
            if (canAdd) {
                // Only shown to roles that can add, and it opens the same dialog as the empty
                // state's action.
                FloatingActionButton(
                    onClick = { showAddDialog = true },
                    shape = RoundedCornerShape(16.dp),
                    containerColor = brandBlue,
                    contentColor = textPrimary
                ) {
                    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add_game))
                }
            }
        },
        containerColor = appIconNavy
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isRefreshing = true
                viewModel.refreshGamesFromSupabase {
                    // Runs when the view model signals that the refresh has finished, which hides
                    // the pull indicator.
                    isRefreshing = false
                }
            },
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            Column(modifier = Modifier.fillMaxSize().background(appIconNavy)) {
                // Category chips are derived from the game data.
                // Category Filter Chips
                if (categories.size > 1 || selectedCategory != "All") {
                    // Shown when there is something to pick, or when the selected category has
                    // vanished from the data. For example, after the last Racing game is deleted
                    // with Racing selected, categories shrink to ["All"] and the grid is empty,
                    // and keeping the row lets the user tap All to get back.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        categories.forEach { cat ->
                            val isSelected = selectedCategory == cat
                            // Known keys use their translated label, and any other stored category
                            // is shown as typed.
                            val label = if (cat == "All") allLabel else (categoryLabels[cat] ?: cat)
                            PremiumChip(
                                label = label,
                                isSelected = isSelected,
                                onClick = { selectedCategory = cat }
                            )
                        }
                    }
                }

                // Empty covers both a library with no games and a selected category that currently
                // has none.
                if (filteredGames.isEmpty()) {
                    // weight(1f) lets the empty state fill the space below the chips inside the
                    // Column. The add action is offered only to roles that may add.
                    PremiumEmptyState(
                        icon = Icons.Filled.SportsEsports,
                        title = stringResource(R.string.no_games),
                        message = stringResource(if (canAdd) R.string.add_games_prompt else R.string.games_will_appear_here),
                        actionText = if (canAdd) stringResource(R.string.add_game) else null,
                        onAction = if (canAdd) ({ showAddDialog = true }) else null,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // Two fixed columns regardless of screen width, and fillMaxSize keeps the grid
                    // in the space left after the chips.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        contentPadding = PaddingValues(16.dp),
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Passing onAction only for permitted roles is what hides the delete icon
                        // for everyone else. Tapping it just records the game, and the delete
                        // itself waits for confirmation.
                        items(filteredGames) { game ->
                            PremiumGameCard(
                                game = game,
                                playedCount = matchCountByGame[game.id] ?: 0,
                                onClick = { navController.navigate("game_detail/${game.id}") },
                                onAction = if (canAdd) ({ selectedGameToDelete = game }) else null
                            )
                        }
                    }
                }
            }
        }
    }

    // The remembered name, option and expanded flag live inside this branch, so they are discarded
    // when the dialog closes and start empty on the next open.
    if (showAddDialog) {
        var name by remember { mutableStateOf("") }
        // Null until the user picks an option, and saving without a pick stores an empty category.
        var selectedCategoryOption by remember { mutableStateOf<CategoryOption?>(null) }
        var categoryExpanded by remember { mutableStateOf(false) }
        
        // Same keys as categoryLabels above. A key present here but missing there shows
        // untranslated in the chips, and a key present there but missing here can never be chosen.
        val categoryOptions = listOf(
            CategoryOption("Sports", R.string.cat_sports),
            CategoryOption("Fighting", R.string.cat_fighting),
            CategoryOption("Shooter", R.string.cat_shooter),
            CategoryOption("Racing", R.string.cat_racing),
            CategoryOption("Strategy", R.string.cat_strategy),
            CategoryOption("RPG", R.string.cat_rpg),
            CategoryOption("Card Game", R.string.cat_card),
            CategoryOption("Other", R.string.cat_other)
        )
        
        // Tapping outside or Cancel closes the dialog without saving. A failed save leaves it open
        // with the typed values.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            containerColor = surfaceElevated,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
            title = { Text(stringResource(R.string.add_game), color = textPrimary) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The name is trimmed only when saved, so the field keeps any spaces the user
                    // typed.
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { Text(stringResource(R.string.game_name)) },
                        placeholder = { Text(stringResource(R.string.enter_game_name)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary,
                            focusedBorderColor = brandBlue,
                            unfocusedBorderColor = borderSubtle,
                            focusedLabelColor = brandBlueLight,
                            unfocusedLabelColor = textSecondary
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    
                    // Store canonical category values in the database, localize only the label users see.
                    ExposedDropdownMenuBox(
                        expanded = categoryExpanded,
                        onExpandedChange = { categoryExpanded = !categoryExpanded }
                    ) {
                        // Read-only anchor that displays the translated label of the chosen
                        // option, while the canonical key is what gets saved. Tapping it toggles
                        // the menu through onExpandedChange.
                        OutlinedTextField(
                            value = selectedCategoryOption?.let { stringResource(it.labelResId) } ?: "",
                            onValueChange = {},
                            readOnly = true,
                            label = { Text(stringResource(R.string.category)) },
                            placeholder = { Text(stringResource(R.string.select_category)) },
                            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryExpanded) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor(MenuAnchorType.PrimaryNotEditable, enabled = true),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = textPrimary,
                                unfocusedTextColor = textPrimary,
                                focusedBorderColor = brandBlue,
                                unfocusedBorderColor = borderSubtle,
                                focusedLabelColor = brandBlueLight,
                                unfocusedLabelColor = textSecondary
                            ),
                            shape = RoundedCornerShape(12.dp)
                        )
                        
                        // Choosing an item records the option and closes the menu, while
                        // dismissing outside only closes it.
                        ExposedDropdownMenu(
                            expanded = categoryExpanded,
                            onDismissRequest = { categoryExpanded = false },
                            containerColor = surfaceElevated
                        ) {
                            categoryOptions.forEach { opt ->
                                DropdownMenuItem(
                                    text = { Text(stringResource(opt.labelResId), color = textPrimary) },
                                    onClick = {
                                        selectedCategoryOption = opt
                                        categoryExpanded = false
                                    },
                                    colors = MenuDefaults.itemColors(
                                        textColor = textPrimary
                                    )
                                )
                            }
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (name.isNotBlank()) {
                            // Falls back to an empty key when no category was chosen. The chip
                            // list later filters that key out, and the card leaves the game
                            // unlabeled.
                            val categoryKey = selectedCategoryOption?.canonical ?: ""
                            // The trailing empty string is passed as it stands, and the callback
                            // runs when the view model reports the outcome.
                            viewModel.addGameWithResult(name.trim(), categoryKey, "") { result ->
                                if (result is CrudResult.Success) {
                                    // Only success closes the dialog. On any other result it stays
                                    // open, so the user can retry without retyping.
                                    showAddDialog = false
                                }
                            }
                        }
                    },
                    enabled = name.isNotBlank() && !isCrudLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
                ) {
                    // The spinner replaces the label for as long as the shared loading flag is
                    // set, and the button is disabled during that time, which blocks a second
                    // submit.
                    if (isCrudLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(stringResource(R.string.add_game))
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showAddDialog = false }) {
                    Text(stringResource(R.string.cancel), color = textSecondary)
                }
            }
        )
    }

    // Delete confirmation dialog
    selectedGameToDelete?.let { game ->
        AlertDialog(
            onDismissRequest = { selectedGameToDelete = null },
            containerColor = surfaceElevated,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
            icon = { Icon(Icons.Filled.Warning, null, tint = competitiveRed) },
            title = { Text("Delete Game", color = textPrimary) },
            text = { Text("Delete ${game.name}? All match history for this game will also be removed.") },
            confirmButton = {
                Button(
                    onClick = { 
                        viewModel.deleteGameWithResult(game) { _ -> }
                        selectedGameToDelete = null
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = competitiveRed)
                ) {
                    // The confirm action above ignores the delete result and clears
                    // selectedGameToDelete at once, so the dialog closes whether or not the delete
                    // succeeds.
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { selectedGameToDelete = null }) {
                    Text("Cancel", color = textSecondary)
                }
            }
        )
    }
}

// Game category options are stored as canonical keys for data consistency,
// while the UI shows translated labels. This keeps existing data stable and UI localized.
private data class CategoryOption(
    val canonical: String,
    val labelResId: Int
)

/**
 * Portrait card that draws a game's cover under a darkening gradient, with a play-count badge and
 * an optional delete icon at the top and the category and name at the bottom. playedCount defaults
 * to 0, which hides the badge, and a null onAction hides the delete icon.
 */
@Composable
fun PremiumGameCard(
    game: GameEntity,
    playedCount: Int = 0,
    onClick: () -> Unit,
    onAction: (() -> Unit)?
) {
    /**
     * The entity's own URL wins, and only a blank one falls back to the lookup by name. If that is
     * blank too, the card draws no image or scrim, just the surfaceElevated colour.
     */
    val cover = game.coverUrl.ifBlank { 
        GameData.getCoverForGame(game.name) 
    }

    /**
     * aspectRatio(0.75f) derives height from width, e.g. a 150 dp wide grid cell gives a 200 dp
     * tall card.
     */
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .aspectRatio(0.75f), // Portrait orientation
        shape = RoundedCornerShape(16.dp),
        color = surfaceElevated
    ) {
        Box {
            // Background Image
            if (cover.isNotBlank()) {
                // Crop fills the card and trims whatever overflows the 3:4 frame rather than
                // letterboxing. The scrim drawn after it runs from transparent at the top to 85%
                // darkBackground at the bottom, and the infinite endY stretches the gradient over
                // the full card height.
                AsyncImage(
                    model = cover,
                    contentDescription = game.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Scrim overlay for text readability
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    darkBackground.copy(alpha = 0.3f),
                                    darkBackground.copy(alpha = 0.85f)
                                ),
                                startY = 0f,
                                endY = Float.POSITIVE_INFINITY
                            )
                        )
                )
            }
            
            // SpaceBetween pins the badge row to the top and the title block to the bottom,
            // leaving the middle of the cover clear.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // Top Row: Played Info
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Games with no recorded matches get no badge rather than "0 played".
                    if (playedCount > 0) {
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = brandBlue.copy(alpha = 0.9f)
                        ) {
                            Text(
                                text = "$playedCount played",
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                color = textPrimary,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // The card's action is its delete button, shown only when the caller passes one.
                    if (onAction != null) {
                        IconButton(onClick = onAction, modifier = Modifier.size(28.dp)) {
                            // Putting the game name in the description lets screen readers tell
                            // each card's delete button apart.
                            Icon(Icons.Filled.Delete, contentDescription = "Delete ${game.name}", tint = textPrimary)
                        }
                    }
                }

                // Bottom Area: Title and Info
                Column {
                    // Prints the stored canonical key uppercased, not the translated label, e.g.
                    // "Card Game" becomes "CARD GAME". Blank categories skip both this line and
                    // its spacer.
                    if (game.category.isNotBlank()) {
                        Text(
                            text = game.category.uppercase(),
                            color = competitiveCyan,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 1.sp
                        )
                        Spacer(Modifier.height(4.dp))
                    }
                    // Long names wrap to at most two lines, and anything beyond is clipped without
                    // an ellipsis.
                    Text(
                        text = game.name,
                        color = textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 18.sp,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

/**
 * Thin wrapper over PremiumGameCard that passes no playedCount, so its cards never show a play
 * badge.
 */
@Composable
fun ModernGameItemCard(
    game: GameEntity,
    onClick: () -> Unit,
    onAction: (() -> Unit)?
) {
    PremiumGameCard(
        game = game,
        onClick = onClick,
        onAction = onAction
    )
}
