package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationCity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.example.ui.components.PremiumChip
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveOrange
import com.example.ui.theme.goldSubtle
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel

/**
 * Players of every lounge ranked together by the get_city_leaderboard RPC, either all cities or
 * only the current lounge's city.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CityLeaderboardScreen(viewModel: LocoViewModel, navController: NavController) {
    val rows by viewModel.cityLeaderboard.collectAsStateWithLifecycle()
    val lounge by viewModel.currentLounge.collectAsStateWithLifecycle()
    // Null asks the RPC for every city.
    var city by remember { mutableStateOf<String?>(null) }
    // One flag serves both the city effect and the pull gesture. It is set before each request and
    // cleared only by the view model's callback.
    var isRefreshing by remember { mutableStateOf(false) }

    // Runs once with null (all cities) on entry, then again each time a chip changes city. Picking
    // the chip that is already selected leaves city unchanged, so nothing is reloaded.
    LaunchedEffect(city) {
        isRefreshing = true
        viewModel.refreshCityLeaderboard(city) { isRefreshing = false }
    }

    Scaffold(
        containerColor = appIconNavy,
        topBar = {
            TopAppBar(
                title = { Text("City Leaderboard", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isRefreshing = true
                viewModel.refreshCityLeaderboard(city) { isRefreshing = false }
            },
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            Column(modifier = Modifier.fillMaxSize().background(appIconNavy)) {
                Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // At most two chips are shown: all cities, and the current lounge's location
                    // when it is not blank.
                    PremiumChip(label = "All cities", isSelected = city == null, onClick = { city = null })
                    // The current lounge's location is the city it filters on; blank means none.
                    lounge?.location?.takeIf { it.isNotBlank() }?.let { here ->
                        PremiumChip(label = here, isSelected = city == here, onClick = { city = here }, icon = Icons.Filled.LocationCity)
                    }
                }
                // Any empty list shows "No data", whether the city has no players or no result has
                // arrived yet. Only the pull indicator tells these apart.
                if (rows.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        Text(I18n.tr("No data"), color = textSecondary, textAlign = TextAlign.Center)
                    }
                } else {
                    LazyColumn(contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(rows) { row ->
                            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = surfaceElevated) {
                                Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // Rank is a Long, so the 1L literal is needed for the match.
                                    // Only rank 1 gets gold; tied ranks of 1 all do.
                                    Text("${row.rank}", modifier = Modifier.width(32.dp), color = if (row.rank == 1L) goldSubtle else textPrimary, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(row.player_name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                        // Blank parts are dropped before joining. "Pub" and
                                        // "Leeds" give "Pub · Leeds", "Pub" and "" give "Pub", and
                                        // two blanks give an empty line.
                                        Text(listOf(row.lounge_name, row.lounge_location).filter { it.isNotBlank() }.joinToString(" · "), color = brandBlueLight, fontSize = 12.sp)
                                        Text("${row.wins}W ${row.losses}L ${row.draws}D", color = textSecondary, fontSize = 12.sp)
                                    }
                                    Spacer(Modifier.width(8.dp))
                                    Column(horizontalAlignment = Alignment.End) {
                                        // win_rate is shown as a percentage already, with no
                                        // scaling, and rounded to a whole number: 66.67 shows as
                                        // "67%".
                                        Text("${"%.0f".format(row.win_rate)}%", color = competitiveGreen, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                        // Only a streak above 0 is highlighted. Zero or less stays
                                        // grey.
                                        Text("${I18n.tr("Streak")} ${row.current_streak}", color = if (row.current_streak > 0) competitiveOrange else textSecondary, fontSize = 11.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
