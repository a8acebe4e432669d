package com.example.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.data.ReputationBadge
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Explains the competitive score and the badge tiers. The text is fixed; the cards are the shared
 * lambdas of ReputationMathScreenSingletons.kt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReputationMathScreen(navController: NavController) {
    // The top bar title, back icon and body are the shared lambdas from
    // ReputationMathScreenSingletons, so this function only wires up navigation. Back pops one
    // entry off the back stack.
    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = ReputationMathScreenSingletons.titleText,
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = ReputationMathScreenSingletons.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        content = ReputationMathScreenSingletons.content
    )
}

// One part of the score formula: its name in the part's colour, the formula, then what it rewards.
@Composable
internal fun ScoreComponentRow(label: String, formula: String, description: String, color: Color) {
    // The column fills the width so that long formula and description text wraps inside the card.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Sizes step down from 13sp to 12sp to 11sp, so the name, then the formula, then the
        // explanation read in that order.
        Text(label, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(formula, color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 17.sp)
        Spacer(Modifier.height(2.dp))
        Text(description, color = textSecondary, fontSize = 11.sp, lineHeight = 15.sp)
    }
}

// One badge tier card: the badge, the score it needs, its gates in plain words and why it is hard.
internal data class BadgeTierInfo(val badge: ReputationBadge, val scoreNeeded: Int, val plain: String, val whyHard: String)
