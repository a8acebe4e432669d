package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SportsEsports
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.example.data.LoungeEntity
import com.example.ui.components.LocoSectionHeader
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel

/**
 * First steps of a user with no lounge: join a visible lounge with a new linked player profile,
 * create a lounge as its owner (and, if wanted, a player profile in it), or activate manager
 * access with an invite code. With isAddNewLounge the user already has a lounge and is only
 * asked whether they also compete in it.
 */
@Composable
fun OnboardingScreen(
    viewModel: LocoViewModel,
    navController: NavController,
    userId: String,
    role: String,
    userEmail: String,
    isAddNewLounge: Boolean
) {
    val lounges by viewModel.visibleLounges.collectAsStateWithLifecycle()
    val isCrudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()
    var step by remember { mutableStateOf(if (isAddNewLounge) OnboardingStep.AlsoCompete else OnboardingStep.LoungeDiscovery) }
    var loungeToJoin by remember { mutableStateOf<LoungeEntity?>(null) }
    var loungeName by remember { mutableStateOf("") }
    var location by remember { mutableStateOf("") }
    // The profile name starts from the email's local part, so a quick tap still gives a readable name.
    var name by remember { mutableStateOf(userEmail.substringBefore('@')) }
    var nickname by remember { mutableStateOf("") }
    var inviteCode by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }

    val toDashboard = {
        navController.navigate("dashboard") {
            popUpTo("onboarding") { inclusive = true }
            launchSingleTop = true
        }
    }
    // A null lounge id means the selected lounge, which is the user's own one with isAddNewLounge.
    val createProfile = { loungeId: Int? ->
        viewModel.createLinkedPlayerProfile(userId, name.ifBlank { "Player" }, nickname.ifBlank { name.ifBlank { "rookie" } }, loungeId) { success, error ->
            if (success) toDashboard() else message = error
        }
    }
    // The lounge is created only after the compete question, so both answers are known at once.
    val createLounge = { alsoCompete: Boolean ->
        viewModel.createLoungeWithResult(loungeName.trim(), location.trim(), userId) { result ->
            when (result) {
                is CrudResult.Success -> if (alsoCompete) createProfile(result.data.id) else toDashboard()
                is CrudResult.Error -> message = result.message
                else -> Unit
            }
        }
    }
    val goTo = { next: OnboardingStep -> message = null; step = next }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(Icons.Rounded.SportsEsports, contentDescription = I18n.tr("Welcome Icon"), tint = brandBlueLight, modifier = Modifier.size(56.dp))
        Text(
            when (step) {
                OnboardingStep.LoungeDiscovery -> "Welcome to Locogame"
                OnboardingStep.PlayerProfile -> "Join ${loungeToJoin?.name ?: ""}"
                OnboardingStep.OwnerCreate -> "Create your lounge"
                OnboardingStep.AlsoCompete -> "Do you also compete?"
                OnboardingStep.CreatePlayerProfile -> "Your player profile"
            },
            color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center
        )
        message?.let { Text(it, color = competitiveRed, fontSize = 13.sp, textAlign = TextAlign.Center) }

        when (step) {
            OnboardingStep.LoungeDiscovery -> {
                LocoSectionHeader(title = "Join a lounge")
                val visible = lounges.filter { !it.isSuspended }
                if (visible.isEmpty()) Text("No lounges to join yet", color = textSecondary)
                visible.forEach { lounge ->
                    Surface(
                        onClick = { loungeToJoin = lounge; goTo(OnboardingStep.PlayerProfile) },
                        shape = RoundedCornerShape(16.dp),
                        color = surfaceElevated,
                        border = BorderStroke(1.dp, borderSubtle),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(lounge.name, color = textPrimary, fontWeight = FontWeight.Bold)
                            Text(lounge.location, color = textSecondary, fontSize = 12.sp)
                        }
                    }
                }
                LocoSectionHeader(title = "Own a gaming lounge?", modifier = Modifier.padding(top = 12.dp))
                OnboardingButton("Create a Lounge", !isCrudLoading) { goTo(OnboardingStep.OwnerCreate) }
                LocoSectionHeader(title = "Invited as a manager?", modifier = Modifier.padding(top = 12.dp))
                OnboardingField(inviteCode, I18n.tr("Enter Invite Code (e.g., MGR-123456)")) { inviteCode = it }
                OnboardingButton(I18n.tr("Activate Access"), !isCrudLoading) {
                    if (inviteCode.isBlank()) {
                        message = "Please enter your invite code"
                    } else {
                        viewModel.activateManagerInviteWithResult(inviteCode.trim(), userId) { result ->
                            when (result) {
                                is CrudResult.Success -> toDashboard()
                                is CrudResult.Error -> message = result.message
                                else -> Unit
                            }
                        }
                    }
                }
            }
            OnboardingStep.PlayerProfile, OnboardingStep.CreatePlayerProfile -> {
                OnboardingField(name, "Name") { name = it }
                OnboardingField(nickname, "Nickname") { nickname = it }
                val joining = step == OnboardingStep.PlayerProfile
                OnboardingButton(if (joining) "Join Lounge" else if (isAddNewLounge) "Create Profile" else "Create Lounge", !isCrudLoading) {
                    when {
                        joining -> createProfile(loungeToJoin?.id)
                        isAddNewLounge -> createProfile(null)
                        else -> createLounge(true)
                    }
                }
                TextButton(onClick = { goTo(if (joining) OnboardingStep.LoungeDiscovery else OnboardingStep.AlsoCompete) }) { Text("Back", color = textSecondary) }
            }
            OnboardingStep.OwnerCreate -> {
                OnboardingField(loungeName, "Lounge name") { loungeName = it }
                OnboardingField(location, "Location (city)") { location = it }
                OnboardingButton("Continue", true) {
                    if (loungeName.isBlank()) message = "Please enter a lounge name" else goTo(OnboardingStep.AlsoCompete)
                }
                TextButton(onClick = { goTo(OnboardingStep.LoungeDiscovery) }) { Text("Back", color = textSecondary) }
            }
            OnboardingStep.AlsoCompete -> {
                Text("A player profile puts you on the leaderboard of your lounge.", color = textSecondary, textAlign = TextAlign.Center)
                OnboardingButton("Yes, create my player profile", !isCrudLoading) { goTo(OnboardingStep.CreatePlayerProfile) }
                OutlinedButton(
                    onClick = { if (isAddNewLounge) toDashboard() else createLounge(false) },
                    enabled = !isCrudLoading,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("No, I only manage", color = textPrimary) }
                if (!isAddNewLounge) {
                    TextButton(onClick = { goTo(OnboardingStep.OwnerCreate) }) { Text("Back", color = textSecondary) }
                }
            }
        }
    }
}

@Composable
private fun OnboardingField(value: String, label: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = locoFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun OnboardingButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = brandBlue),
        modifier = Modifier.fillMaxWidth()
    ) { Text(text, fontWeight = FontWeight.Bold) }
}
