package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel

/**
 * A player enters the claim code an owner shared; the profile is linked to the signed-in account and
 * its lounge becomes the current one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClaimProfileScreen(viewModel: LocoViewModel, navController: NavController) {
    // Held with remember, so the entered code and the message reset when this composition leaves.
    var code by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    val isCrudLoading by viewModel.isCrudLoading.collectAsStateWithLifecycle()

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text(I18n.tr("Claim Profile"), fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().background(appIconNavy).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            OutlinedTextField(
                value = code,
                onValueChange = { code = it; error = null },
                label = { Text(I18n.tr("Claim Code")) },
                placeholder = { Text(I18n.tr("e.g., LOCO7XK2")) },
                singleLine = true,
                isError = error != null,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = locoFieldColors()
            )
            // Shows either the local blank-code message or the CrudResult.Error text exactly as
            // returned. The tip below depends on that text containing "already have" in any case.
            // Any other wording, or a translated message, shows no tip.
            error?.let { message ->
                Text(message, color = competitiveRed, fontSize = 13.sp)
                // A second profile in the same lounge blocks the claim until the duplicate is gone.
                if (message.contains("already have", ignoreCase = true)) {
                    Text(I18n.tr("💡 Solution: Go back to your player profiles and delete the duplicate before trying to claim again."), color = textSecondary, fontSize = 13.sp)
                }
            }
            // The code is sent as typed, without trimming or changing case. The button stays
            // disabled while isCrudLoading, so a claim cannot be sent twice at once.
            Button(
                onClick = {
                    if (code.isBlank()) {
                        error = "Enter the claim code"
                    } else {
                        // On success, the back stack is popped up to and including any existing
                        // dashboard, and a fresh one is opened once. Back then does not return
                        // here. A result that is neither Success nor Error leaves the screen as it
                        // is, with no message.
                        viewModel.claimProfileWithResult(code) { result ->
                            when (result) {
                                is CrudResult.Success -> navController.navigate("dashboard") { popUpTo("dashboard") { inclusive = true }; launchSingleTop = true }
                                is CrudResult.Error -> error = result.message
                                else -> Unit
                            }
                        }
                    }
                },
                enabled = !isCrudLoading,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandBlue)
            ) {
                if (isCrudLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = textPrimary, strokeWidth = 2.dp)
                } else {
                    Text(I18n.tr("Claim Profile"))
                }
            }
            Surface(shape = RoundedCornerShape(12.dp), color = surfaceElevated, border = BorderStroke(1.dp, borderSubtle)) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(I18n.tr("ℹ️ How it works:"), color = textPrimary, fontWeight = FontWeight.Bold)
                    // Each English line is handed to I18n.tr as it stands, so changing the wording
                    // changes what I18n.tr is given.
                    listOf(
                        "1. Lounge owner taps Invite to Claim on your profile",
                        "2. They share the code with you (WhatsApp, SMS, etc.)",
                        "3. Enter the code here to claim your profile",
                        "4. Your profile is now linked to your account",
                        "⏱️ Codes expire after 72 hours"
                    ).forEach { Text(I18n.tr(it), color = textSecondary, fontSize = 13.sp) }
                }
            }
        }
    }
}
