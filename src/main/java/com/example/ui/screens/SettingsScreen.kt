/*
 * Shows settings whose sections depend on the role string. Every role gets the account card with
 * sign-out. A "Lounge Owner" also manages managers and promotions, and a "Super Admin" approves
 * pending payment requests. Data comes from AuthViewModel and LocoViewModel flows, and each change
 * goes through a view model method that takes a callback. The shared report lambda turns each
 * callback's result into one snackbar. The invite dialog is drawn above the scaffold while its
 * flag is set.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.core.i18n.I18n
import com.example.data.CrudResult
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.AuthViewModel
import com.example.viewmodel.LocoViewModel
import kotlinx.coroutines.launch

/**
 * Account and sign-out for everyone; an owner also keeps the lounge's managers, and a Super Admin
 * reviews the pending payment requests.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(viewModel: LocoViewModel, authViewModel: AuthViewModel, navController: NavController, role: String) {
    val user by authViewModel.currentUser.collectAsStateWithLifecycle()
    val players by viewModel.allPlayers.collectAsStateWithLifecycle()
    val managers by viewModel.managers.collectAsStateWithLifecycle()
    val roles by viewModel.membershipRoles.collectAsStateWithLifecycle()
    val requests by viewModel.pendingPaymentRequests.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    var showInvite by remember { mutableStateOf(false) }
    // Roles are matched by exact text, so any other value, including one in a different case, sees
    // only the account card.
    val isOwner = role == "Lounge Owner"
    val isSuperAdmin = role == "Super Admin"
    // Any result that isn't an Error shows the given success text; an Error shows its own message
    // instead.
    val report: (CrudResult<*>, String) -> Unit = { result, done ->
        scope.launch { snackbarHostState.showSnackbar(if (result is CrudResult.Error) result.message else done) }
    }

    // Keyed on the flag, so the requests are fetched when the screen opens for a Super Admin and
    // again only if the flag turns true. Other roles don't fetch them from this screen.
    LaunchedEffect(isSuperAdmin) { if (isSuperAdmin) viewModel.refreshPaymentRequests() }

    if (showInvite) {
        // These are remembered inside the if, so the fields are dropped when the dialog closes and
        // start empty each time it reopens.
        var name by remember { mutableStateOf("") }
        var email by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showInvite = false },
            containerColor = surfaceDark,
            titleContentColor = textPrimary,
            title = { Text("Invite Manager", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    PlainFormField("Name", name) { name = it }
                    PlainFormField("Email", email) { email = it }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.inviteManagerWithResult(name.trim(), email.trim()) { result ->
                            if (result is CrudResult.Success) showInvite = false
                            // The dialog closes only on success, but a snackbar appears either
                            // way. The invite-code text is built every time yet shown only for
                            // non-error results.
                            report(result, "Invite code: ${result.getOrNull()?.inviteCode}")
                        }
                    },
                    enabled = name.isNotBlank() && email.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
                ) { Text("Invite") }
            },
            dismissButton = { TextButton(onClick = { showInvite = false }) { Text(stringResource(R.string.cancel), color = textSecondary) } }
        )
    }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                SettingsCard("Account") {
                    Text(user?.email ?: "", color = textPrimary)
                    Text("Role: $role", color = textSecondary, fontSize = 13.sp)
                    // Signing out clears AuthViewModel's user, so LocoApp shows the sign-in screen.
                    Button(onClick = { authViewModel.signOut() }, colors = ButtonDefaults.buttonColors(containerColor = competitiveRed)) { Text("Sign out") }
                    // Navigates by route string, so the destination has to be registered under
                    // exactly this name.
                    TextButton(onClick = { navController.navigate("claim_profile") }) { Text(I18n.tr("Claim Profile"), color = brandBlueLight) }
                }
            }
            if (isOwner) {
                // Managers are the members whose role is "manager"; players with an account can be
                // promoted, and an invite code lets someone without a profile become one.
                val managerIds = roles.filterValues { it.equals("manager", true) }.keys
                // A player can be promoted when linked to an account whose role is missing or
                // "player", ignoring case. Example: with roles {a: "Manager", b: "player"}, a is
                // listed as a manager and b is promotable. A player with account c and no role
                // entry is promotable too. Players with a blank userId are left out.
                val promotable = players.filter { p -> p.userId.isNotBlank() && roles[p.userId].let { it == null || it.equals("player", true) } }
                item {
                    SettingsCard("Managers") {
                        // One row per manager account id. The name comes from the player linked to
                        // that account, or is the raw id when no player has it.
                        managerIds.forEach { id ->
                            PersonRow(players.find { it.userId == id }?.name ?: id, "Demote") {
                                viewModel.demoteManagerWithResult(id) { report(it, "Manager demoted") }
                            }
                        }
                        // Invites are listed apart from the role-based rows, with " (pending)"
                        // added until the invite is accepted.
                        managers.forEach { invite ->
                            Text("${invite.name} · ${invite.email} · ${invite.inviteCode}" + if (invite.isAccepted) "" else " (pending)", color = textDim, fontSize = 12.sp)
                        }
                        Button(onClick = { showInvite = true }, colors = ButtonDefaults.buttonColors(containerColor = brandBlue)) { Text("Invite Manager") }
                    }
                }
                // The heading is added only when there is someone to promote.
                if (promotable.isNotEmpty()) item { Text("Players with an account", color = textSecondary, fontSize = 13.sp) }
                // Keyed by player id, so rows keep their identity as the list changes.
                items(promotable, key = { it.id }) { player ->
                    PersonRow(player.name, "Promote") {
                        viewModel.promoteToManagerWithResult(player) { report(it, "${player.name} is now a manager") }
                    }
                }
            }
            if (isSuperAdmin) {
                item { Text("Pending payment requests", color = textPrimary, fontWeight = FontWeight.Bold) }
                // Keyed by request id. Each card shows the lounge, plan, amount and owner, then
                // the payment proof.
                items(requests, key = { it.id }) { request ->
                    SettingsCard(request.lounge_name) {
                        Text("${request.plan} · TZS ${request.amount_tzs} · ${request.owner_email}", color = textSecondary, fontSize = 13.sp)
                        // A present mobile-money receipt is shown first. Otherwise the payment
                        // method is shown with the transaction hash, or with nothing after the
                        // colon when the hash is null.
                        Text(request.mpesa_receipt?.let { "M-Pesa: $it" } ?: "${request.payment_method}: ${request.crypto_tx_hash ?: ""}", color = textDim, fontSize = 12.sp)
                        // Approving sends the whole request to the view model and reports the plan
                        // the lounge moves to.
                        Button(
                            onClick = { viewModel.approvePaymentRequestWithResult(request) { report(it, "Approved: ${request.lounge_name} is on ${request.plan}") } },
                            colors = ButtonDefaults.buttonColors(containerColor = competitiveGreen)
                        ) { Text("Approve") }
                    }
                }
            }
        }
    }
}

/**
 * Rounded elevated panel with a bold title and the caller's content stacked below it with 8dp
 * gaps. It frames the account, managers and payment cards.
 */
@Composable
private fun SettingsCard(title: String, content: @Composable () -> Unit) {
    Surface(shape = RoundedCornerShape(16.dp), color = surfaceElevated, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = textPrimary, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * A name that takes the remaining width, with one text action at the right end; the caller decides
 * what the action does.
 */
@Composable
private fun PersonRow(name: String, action: String, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(name, color = textPrimary, modifier = Modifier.weight(1f))
        TextButton(onClick = onAction) { Text(action, color = brandBlue) }
    }
}
