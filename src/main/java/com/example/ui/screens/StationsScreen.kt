/*
 * Shows the station list from the view model as an adaptive grid of cards, with pull-to-refresh
 * and dialogs to add, edit and delete stations. Local state decides which dialog is open: showAdd
 * for adding, a non-null editing or deleting entity for the other two. Each dialog calls a
 * view-model method with a result callback and closes only when that callback gets
 * CrudResult.Success, so after a failure it stays open for a retry. The view model's shared
 * crudLoading flag disables the confirm buttons and shows a spinner in them. When role is
 * "Player", the screen passes null callbacks and hides the add button, and StationCard then shows
 * no menu, so the screen is read-only.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.data.CrudResult
import com.example.data.StationEntity
import com.example.ui.components.PremiumEmptyState
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.ui.theme.warningAmber
import com.example.viewmodel.LocoViewModel

/**
 * Station inventory. Players get a read-only view; other roles can add, edit and delete stations.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StationsScreen(viewModel: LocoViewModel, navController: NavController, role: String) {
    // Collected with lifecycle awareness, so the grid, the empty state and the count in the title
    // recompose on every emission of allStations.
    val stations by viewModel.allStations.collectAsStateWithLifecycle()
    // The three dialog states are separate: showAdd is a flag, while editing and deleting hold the
    // station the dialog acts on. Setting one back to false or null closes its dialog.
    var showAdd by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<StationEntity?>(null) }
    var deleting by remember { mutableStateOf<StationEntity?>(null) }
    // Set to true in onRefresh and reset only by the completion callback passed to
    // refreshStationsFromSupabase, so the refresh indicator stays visible until that callback
    // runs.
    var isRefreshing by remember { mutableStateOf(false) }
    // One loading flag serves the add, edit and delete dialogs, so any CRUD call in progress
    // disables and spins whichever dialog is open.
    val crudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()

    // ── Add Station Dialog ───────────────────────────────────────────────────────
    if (showAdd) {
        // "Console" is the first of the dialog's typeOptions, so a new station starts with a valid
        // type and only needs a name. The edit dialog below uses station.copy, which keeps every
        // other field of the entity and replaces only name and type.
        AddEditStationDialog(
            title = stringResource(R.string.add_station),
            initialName = "",
            initialType = "Console",
            isLoading = crudLoading,
            onDismiss = { showAdd = false },
            onConfirm = { name, type ->
                viewModel.addStationWithResult(name, type) { result ->
                    if (result is CrudResult.Success) showAdd = false
                }
            }
        )
    }

    // ── Edit Station Dialog ──────────────────────────────────────────────────────
    editing?.let { station ->
        AddEditStationDialog(
            title = stringResource(R.string.edit_station),
            initialName = station.name,
            initialType = station.type,
            isLoading = crudLoading,
            onDismiss = { editing = null },
            onConfirm = { name, type ->
                viewModel.updateStationWithResult(station.copy(name = name, type = type)) { result ->
                    if (result is CrudResult.Success) editing = null
                }
            }
        )
    }

    // ── Delete Confirmation Dialog ──────────────────────────────────────────────
    deleting?.let { station ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            containerColor = surfaceDark,
            titleContentColor = textPrimary,
            textContentColor = textSecondary,
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deleteStationWithResult(station) { result ->
                            if (result is CrudResult.Success) deleting = null
                        }
                    },
                    enabled = !crudLoading,
                    colors = ButtonDefaults.buttonColors(containerColor = competitiveRed)
                ) {
                    // The button is disabled while crudLoading is true, so only one delete can be
                    // sent at a time. deleting is cleared only on Success, so after a failed
                    // delete the dialog stays open with the same station.
                    if (crudLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        Text(stringResource(R.string.delete))
                    }
                }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.cancel)) } },
            icon = { Icon(Icons.Default.Warning, null, tint = competitiveRed) },
            title = { Text(stringResource(R.string.delete_station)) },
            text = { Text("Are you sure you want to delete ${station.name}? This action cannot be undone.") }
        )
    }

    // The Scaffold's padding is applied to the PullToRefreshBox, so the pull gesture and the
    // content sit below the top bar.
    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(stringResource(R.string.gaming_stations), fontWeight = FontWeight.Bold)
                        // The subtitle is the list size followed by the lowercased stations
                        // string, so with three stations it shows "3" followed by that word in
                        // lower case.
                        Text("${stations.size} ${stringResource(R.string.stations).lowercase()}", color = textSecondary, fontSize = 12.sp)
                    }
                },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        floatingActionButton = {
            if (role != "Player") {
                // Shown only for roles other than "Player"; it opens the same add dialog as the
                // empty-state action.
                FloatingActionButton(
                    onClick = { showAdd = true },
                    containerColor = brandBlue,
                    contentColor = textPrimary,
                    shape = RoundedCornerShape(16.dp)
                ) {
                    // Reuses the add_station string as the content description, so screen readers
                    // announce the same label as the dialog title.
                    Icon(Icons.Default.Add, stringResource(R.string.add_station))
                }
            }
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isRefreshing = true
                viewModel.refreshStationsFromSupabase { isRefreshing = false }
            },
            modifier = Modifier.padding(padding).fillMaxSize()
        ) {
            // The 16dp padding here also affects how many columns fit in the grid below.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appIconNavy)
                    .padding(16.dp)
            ) {
                // The empty state takes the whole remaining height through weight(1f). For a
                // Player, actionText and onAction are both null, so it shows a message with no
                // button.
                if (stations.isEmpty()) {
                    PremiumEmptyState(
                        icon = Icons.Default.Tv,
                        title = stringResource(R.string.no_stations),
                        message = if (role != "Player") stringResource(R.string.add_station_desc) else stringResource(R.string.no_stations_available),
                        actionText = if (role != "Player") stringResource(R.string.add_station) else null,
                        onAction = if (role != "Player") { { showAdd = true } } else null,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // Adaptive(150.dp) fits as many columns as allow at least 150dp each, counting
                    // the 16dp spacing. For example, a 360dp screen leaves 328dp after padding,
                    // and (328 + 16) / (150 + 16) gives two columns.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(150.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // For a Player all three callbacks are null, which is the signal
                        // StationCard uses to hide its menu. For other roles, edit and delete only
                        // set screen state and open a dialog, while a status change goes straight
                        // to updateStationStatus.
                        items(stations) { station ->
                            StationCard(
                                station = station,
                                onEdit = if (role != "Player") { { editing = station } } else null,
                                onDelete = if (role != "Player") { { deleting = station } } else null,
                                onStatusChange = if (role != "Player") { newStatus -> viewModel.updateStationStatus(station, newStatus) } else null
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one square card: a header bar coloured by status with an optional actions menu, and below
 * it the centred name and type. A station is editable only when the caller passes all three
 * callbacks.
 */
@Composable
fun StationCard(station: StationEntity, onEdit: (() -> Unit)?, onDelete: (() -> Unit)?, onStatusChange: ((String) -> Unit)?) {
    // Only the exact strings "Available" and "In Use" have their own colours. Any other value,
    // including the "Maintenance" set from the menu, is shown in amber.
    val statusColor = when (station.status) {
        "Available" -> competitiveGreen
        "In Use" -> competitiveRed
        else -> warningAmber
    }

    // aspectRatio(1f) makes the card as tall as its grid cell is wide, so every card in a row is
    // the same size.
    Surface(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        shape = RoundedCornerShape(16.dp),
        color = surfaceElevated
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().background(statusColor).padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The raw status string is shown as the header label, so the menu's status values
                // also act as the visible text.
                Text(station.status, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                // The menu needs all three callbacks. The screen passes either all of them or
                // none, depending on role.
                if (onEdit != null && onDelete != null && onStatusChange != null) {
                    // Remembered inside this branch, so each card has its own menu state, and that
                    // state is dropped if the callbacks become null.
                    var showMenu by remember { mutableStateOf(false) }
                    Box {
                        IconButton(onClick = { showMenu = true }, modifier = Modifier.size(24.dp)) {
                            Icon(Icons.Default.MoreVert, null, tint = Color.White.copy(alpha = 0.9f), modifier = Modifier.size(16.dp))
                        }
                        // The first two arguments are expanded and onDismissRequest; tapping
                        // outside the menu closes it.
                        DropdownMenu(showMenu, { showMenu = false }, containerColor = surfaceDark) {
                            // Each item closes the menu before calling back. The status strings
                            // match the ones checked in statusColor, so a chosen status maps to
                            // green, red or amber.
                            DropdownMenuItem(text = { Text("Set Available", color = textPrimary, fontSize = 13.sp) }, onClick = { showMenu = false; onStatusChange("Available") })
                            DropdownMenuItem(text = { Text("Set In Use", color = textPrimary, fontSize = 13.sp) }, onClick = { showMenu = false; onStatusChange("In Use") })
                            DropdownMenuItem(text = { Text("Set Maintenance", color = textPrimary, fontSize = 13.sp) }, onClick = { showMenu = false; onStatusChange("Maintenance") })
                            HorizontalDivider(color = borderSubtle)
                            // These items only pass control back to the screen, which opens the
                            // edit dialog or the delete confirmation for this station.
                            DropdownMenuItem(text = { Text(stringResource(R.string.edit_station), color = textPrimary, fontSize = 13.sp) }, onClick = { showMenu = false; onEdit() }, leadingIcon = { Icon(Icons.Default.Edit, null, tint = textSecondary) })
                            DropdownMenuItem(text = { Text(stringResource(R.string.delete_station), color = competitiveRed, fontSize = 13.sp) }, onClick = { showMenu = false; onDelete() }, leadingIcon = { Icon(Icons.Default.Delete, null, tint = competitiveRed) })
                        }
                    }
                }
            }
            // A Column gives each later child only the height left over, so fillMaxSize here fills
            // the space below the header bar and centres the text in it.
            Column(
                modifier = Modifier.fillMaxSize().padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(station.name, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                Spacer(Modifier.height(4.dp))
                Text(station.type, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Form dialog shared by add and edit. It keeps its own name and type state and calls onConfirm
 * only with valid values. It never closes itself; the caller decides through its own state when to
 * remove it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditStationDialog(
    title: String,
    initialName: String,
    initialType: String,
    isLoading: Boolean = false,
    onDismiss: () -> Unit,
    onConfirm: (name: String, type: String) -> Unit
) {
    // Seeded from initialName and initialType only when the dialog first enters composition; later
    // changes to those parameters are not picked up while it stays shown.
    var name by remember { mutableStateOf(initialName) }
    var type by remember { mutableStateOf(initialType) }
    // An initialType that is not in this list is still shown as is, because the field displays
    // type directly. It stays unchanged until another option is picked.
    val typeOptions = listOf("Console", "PC", "VR", "Arcade", "Table")
    var typeExpanded by remember { mutableStateOf(false) }
    // Whitespace-only names count as blank, so a name such as "   " keeps Save disabled. type can
    // be blank only if initialType was blank, because every menu option is non-empty.
    val valid = name.isNotBlank() && type.isNotBlank()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // One colour set shared by both fields so the name and type fields look the same.
                val fieldColors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = textPrimary,
                    unfocusedTextColor = textPrimary,
                    focusedBorderColor = brandBlue,
                    unfocusedBorderColor = borderSubtle,
                    focusedLabelColor = brandBlueLight,
                    unfocusedLabelColor = textSecondary
                )
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(R.string.station_name)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = fieldColors
                )
                // Toggles on each anchor tap; picking an option or tapping outside sets it back to
                // false.
                ExposedDropdownMenuBox(expanded = typeExpanded, onExpandedChange = { typeExpanded = !typeExpanded }) {
                    // Read-only with a no-op onValueChange, so the type can change only through
                    // the menu. PrimaryNotEditable makes this field the anchor that opens the menu
                    // when tapped.
                    OutlinedTextField(
                        value = type, onValueChange = {}, readOnly = true,
                        label = { Text(stringResource(R.string.station_type)) },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeExpanded) },
                        modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                        colors = fieldColors
                    )
                    ExposedDropdownMenu(
                        expanded = typeExpanded,
                        onDismissRequest = { typeExpanded = false },
                        containerColor = surfaceDark,
                        border = BorderStroke(1.dp, borderSubtle)
                    ) {
                        // Choosing an option sets type and closes the menu in the same click.
                        typeOptions.forEach { opt ->
                            DropdownMenuItem(text = { Text(opt, color = textPrimary) }, onClick = { type = opt; typeExpanded = false })
                        }
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { if (valid) onConfirm(name, type) },
                enabled = valid && !isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
            ) {
                // The button is enabled only when the form is valid and no request is running, and
                // onClick checks valid again before calling onConfirm. While isLoading is true it
                // shows a spinner instead of the label.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.save))
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel), color = textSecondary) } },
        containerColor = surfaceDark,
        titleContentColor = textPrimary,
        textContentColor = textSecondary
    )
}
