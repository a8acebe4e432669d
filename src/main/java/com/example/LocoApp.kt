/*
 * Shows the sign-in screen until a user is present, then runs the main app for that user. MainApp
 * makes a view model keyed to the user and stops at a blocking screen while offline. It works out
 * a role string from the lounge membership, then the auth metadata, then lounge ownership, and
 * asks the view model to set up the user's lounge. It shows an error card with Retry or a spinner
 * until the view model reports ready. After that, a NavHost maps route strings to screens that all
 * share the same view model and role, and a bottom bar appears on the six top-level routes.
 */
package com.example

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material.icons.rounded.Group
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.SportsEsports
import androidx.compose.material.icons.rounded.Store
import androidx.compose.material.icons.rounded.VideogameAsset
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.ui.screens.AnalyticsScreen
import com.example.ui.screens.AuthScreen
import com.example.ui.screens.CityLeaderboardScreen
import com.example.ui.screens.ClaimProfileScreen
import com.example.ui.screens.GameDetailScreen
import com.example.ui.screens.GamesScreen
import com.example.ui.screens.HallOfFameScreen
import com.example.ui.screens.HeadToHeadScreen
import com.example.ui.screens.LeaderboardScreen
import com.example.ui.screens.LoungesScreen
import com.example.ui.screens.MatchesScreen
import com.example.ui.screens.NotificationsScreen
import com.example.ui.screens.OnboardingScreen
import com.example.ui.screens.PlayerDetailScreen
import com.example.ui.screens.PlayersScreen
import com.example.ui.screens.RecordMatchScreen
import com.example.ui.screens.ReputationMathScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.StationsScreen
import com.example.ui.screens.TournamentBracketScreen
import com.example.ui.screens.TournamentDetailScreen
import com.example.ui.screens.TournamentsScreen
import com.example.ui.screens.ModernDashboardScreen
import com.example.ui.theme.AppGradientBackground
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlue
import com.example.ui.theme.surfaceDarkAlt
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.AuthViewModel
import com.example.viewmodel.LocoViewModel

/**
 * Switches on the observed current user. The empty onSuccess means the move to MainApp comes only
 * from currentUser becoming non-null and recomposing this function, not from the callback.
 */
@Composable
fun LocoApp() {
    // viewModel() with no key returns the instance owned by the nearest ViewModelStoreOwner. The
    // same object is passed into MainApp, so both functions read one currentUser flow.
    val authViewModel: AuthViewModel = viewModel()
    val currentUser by authViewModel.currentUser.collectAsStateWithLifecycle()

    if (currentUser == null) {
        AppGradientBackground {
            AuthScreen(authViewModel = authViewModel, onSuccess = { })
        }
    } else {
        MainApp(authViewModel)
    }
}

/**
 * Chooses a role, starts lounge initialization and picks the start route before any screen is
 * drawn. It reads several view model flows, so it recomposes whenever lounges, memberships,
 * players or readiness change.
 */
@Composable
fun MainApp(authViewModel: AuthViewModel) {
    val navController = rememberNavController()
    val currentUser = authViewModel.currentUser.collectAsStateWithLifecycle().value
    // With no user the id becomes an empty string. The key below is then "loco-" and the
    // membership and ownership lookups simply find nothing.
    val userId = currentUser?.id ?: ""

    val viewModel: LocoViewModel =
        viewModel(key = "loco-$userId") // keyed per user so each account gets its own view model
    val isOnline by viewModel.isOnline.collectAsStateWithLifecycle()

    // The early return stops the rest of this composition, so none of the later flows are
    // collected while offline. The app continues only when isOnline emits true again.
    if (!isOnline) {
        OfflineBlockScreen()
        return
    }

    val allLounges by viewModel.allLounges.collectAsStateWithLifecycle()
    val currentLoungeId by viewModel.currentLoungeId.collectAsStateWithLifecycle()
    val membershipRoles by viewModel.membershipRoles.collectAsStateWithLifecycle()
    // membershipRoles is looked up by user id. A user with no entry gets null here and falls
    // through to the metadata and ownership checks.
    val membershipRole = membershipRoles[userId]

    // The role is lowercased before matching, so "OWNER" and "Owner" both map to "Lounge Owner".
    // Any unknown value gives null, so the next source is tried.
    val normalizedMembershipRole = membershipRole?.lowercase()
    val roleFromMembership = when (normalizedMembershipRole) {
        "owner" -> "Lounge Owner"
        "manager" -> "Manager"
        "player" -> "Player"
        "super_admin" -> "Super Admin"
        else -> null
    }

    // The metadata role is trimmed, and a blank or missing value becomes null. A non-blank value
    // is used exactly as stored, so later checks such as role == "Manager" match only if it is
    // spelled like the display names.
    val roleFromMetadata = currentUser?.user_metadata?.role?.trim().takeIf { !it.isNullOrBlank() }
    val hasOwnedLounge = allLounges.any { it.ownerId == userId }
    // Priority is membership first, then metadata, then ownership, then "Player". For example, a
    // membership of "manager" gives "Manager" even if metadata says "Player". A user with no
    // membership and blank metadata who owns a lounge gets "Lounge Owner".
    val role = roleFromMembership ?: roleFromMetadata ?: if (hasOwnedLounge) "Lounge Owner" else "Player"

    // The effect restarts whenever userId, role or email changes. Because role can change as
    // memberships and lounges load, initializeLoungeForUser may run more than once for one
    // sign-in.
    LaunchedEffect(userId, role, currentUser?.email) {
        if (currentUser != null) {
            viewModel.initializeLoungeForUser(userId, role, currentUser.email ?: "")
        }
    }

    val players by viewModel.platformPlayers.collectAsStateWithLifecycle()
    // A player counts as this user's profile only if its userId matches and it is marked linked.
    // An unlinked row with the same userId is ignored.
    val linkedPlayer = players.firstOrNull { it.userId == userId && it.isLinked }

    // This is an owner or manager who already has a current lounge but no linked player profile.
    // It is passed to onboarding as isAddNewLounge.
    val isRoleWithNoLounge = (role == "Lounge Owner" || role == "Manager") && linkedPlayer == null && currentLoungeId != null
    // This is anyone except a super admin who has neither a linked player nor a current lounge.
    val isNewUser = linkedPlayer == null && currentLoungeId == null && role != "Super Admin"
    // Owning any lounge skips onboarding outright. For example, a Manager with currentLoungeId 7,
    // no linked player and no owned lounge gets true. A Super Admin with no lounge and no link
    // gets false, because neither condition applies to that role.
    val needsOnboarding = if (hasOwnedLounge) false else (isNewUser || isRoleWithNoLounge)

    val appReady by viewModel.isAppReady.collectAsStateWithLifecycle()
    val initError by viewModel.appError.collectAsStateWithLifecycle()

    AppGradientBackground {
        // Branch order matters: an init error is shown even when the app is not ready. Retry calls
        // retryInit with the same user id, role and email that the effect used.
        when {
            initError != null -> {
                NoConnectionScreen(
                    message = initError!!,
                    onRetry = { viewModel.retryInit(userId, role, currentUser?.email ?: "") }
                )
            }
            !appReady -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = brandBlue)
                }
            }
            else -> {
                // The transparent container and zero insets let the gradient show behind
                // everything. The bottom bar applies navigation bar padding itself.
                Scaffold(
                    containerColor = Color.Transparent,
                    contentWindowInsets = WindowInsets(0, 0, 0, 0),
                    bottomBar = {
                        val navBackStackEntry by navController.currentBackStackEntryAsState()
                        val currentRoute = navBackStackEntry?.destination?.route
                        if (currentRoute in listOf("dashboard", "matches", "games", "players", "leaderboard", "lounges")) {
                            // The bar appears only on the six listed routes, so detail screens
                            // have no bar. The !! cannot throw, because a null route is not in the
                            // list. "lounges" is listed even though only some roles get that tab.
                            LocoBottomNav(
                                currentRoute = currentRoute!!,
                                role = role,
                                onNavigate = { route ->
                                    navController.navigate(route) {
                                        // Popping back to "dashboard" keeps it as the single base
                                        // entry, so moving between tabs does not grow the back
                                        // stack. Pressing back from a tab returns to the
                                        // dashboard.
                                        popUpTo("dashboard")
                                        // Stops a second copy of the destination being pushed when
                                        // its tab is tapped while it is already on top.
                                        launchSingleTop = true
                                    }
                                }
                            )
                        }
                    }
                ) { paddingValues ->
                    NavHost(
                        navController = navController,
                        startDestination = if (needsOnboarding) "onboarding" else "dashboard",
                        modifier = Modifier.padding(paddingValues)
                    ) {
                        // NavHost opens on this route instead of the dashboard when
                        // needsOnboarding was true.
                        composable("onboarding") {
                            OnboardingScreen(
                                viewModel = viewModel,
                                navController = navController,
                                userId = userId,
                                role = role,
                                userEmail = currentUser?.email ?: "",
                                isAddNewLounge = isRoleWithNoLounge
                            )
                        }
                        composable("dashboard") {
                            ModernDashboardScreen(viewModel = viewModel, navController = navController, role = role, userId = userId)
                        }
                        composable("matches") {
                            MatchesScreen(viewModel = viewModel, navController = navController, role = role)
                        }
                        composable("games") {
                            GamesScreen(viewModel = viewModel, navController = navController, role = role)
                        }
                        composable("players") {
                            PlayersScreen(viewModel = viewModel, navController = navController, role = role, userId = userId)
                        }
                        composable("leaderboard") {
                            LeaderboardScreen(viewModel = viewModel, navController = navController, role = role)
                        }
                        composable("lounges") {
                            LoungesScreen(viewModel = viewModel, navController = navController, role = role, userId = userId)
                        }
                        // The path segment is parsed with toIntOrNull, so a non-numeric id reaches
                        // the screen as null rather than throwing.
                        composable("player_detail/{playerId}") { backStackEntry ->
                            val playerId = backStackEntry.arguments?.getString("playerId")?.toIntOrNull()
                            PlayerDetailScreen(viewModel = viewModel, navController = navController, playerId = playerId, currentUserId = userId, role = role)
                        }
                        composable("game_detail/{gameId}") { backStackEntry ->
                            val gameId = backStackEntry.arguments?.getString("gameId")?.toIntOrNull()
                            GameDetailScreen(viewModel = viewModel, navController = navController, gameId = gameId)
                        }
                        // Both query arguments are optional. For example,
                        // "record_match?tournamentId=5" gives tournamentId 5 and matchId null, and
                        // a route with neither argument gives two nulls.
                        composable(
                            "record_match?tournamentId={tournamentId}&matchId={matchId}",
                            arguments = listOf(
                                navArgument("tournamentId") {
                                    // The argument is declared as a string and converted to Int
                                    // below with toIntOrNull, so a missing or malformed value
                                    // becomes null.
                                    type = NavType.StringType
                                    // Nullable lets the route leave out this argument; its value
                                    // then arrives as null.
                                    nullable = true
                                },
                                navArgument("matchId") {
                                    type = NavType.StringType
                                    nullable = true
                                }
                            )
                        ) { backStackEntry ->
                            val tournamentId = backStackEntry.arguments?.getString("tournamentId")?.toIntOrNull()
                            // Parsed the same way as tournamentId, so a missing or non-numeric
                            // matchId becomes null.
                            val matchId = backStackEntry.arguments?.getString("matchId")?.toIntOrNull()
                            RecordMatchScreen(viewModel = viewModel, navController = navController, initialTournamentId = tournamentId, initialMatchId = matchId)
                        }
                        composable("head_to_head") {
                            HeadToHeadScreen(viewModel = viewModel, navController = navController)
                        }
                        composable("hall_of_fame") {
                            HallOfFameScreen(viewModel = viewModel, navController = navController)
                        }
                        composable("tournaments") {
                            TournamentsScreen(viewModel = viewModel, navController = navController, role = role)
                        }
                        composable("stations") {
                            StationsScreen(viewModel = viewModel, navController = navController, role = role)
                        }
                        // The tournament id is parsed with toIntOrNull, as in the bracket route
                        // below, so a bad segment gives null.
                        composable("tournament_detail/{tournamentId}") { backStackEntry ->
                            val tournamentId = backStackEntry.arguments?.getString("tournamentId")?.toIntOrNull()
                            TournamentDetailScreen(viewModel = viewModel, navController = navController, tournamentId = tournamentId, role = role)
                        }
                        composable("tournament_bracket/{tournamentId}") { backStackEntry ->
                            val tournamentId = backStackEntry.arguments?.getString("tournamentId")?.toIntOrNull()
                            TournamentBracketScreen(viewModel = viewModel, navController = navController, tournamentId = tournamentId, role = role)
                        }
                        // This is the only destination in the graph that receives authViewModel as
                        // well as the lounge view model.
                        composable("settings") {
                            SettingsScreen(viewModel = viewModel, authViewModel = authViewModel, navController = navController, role = role)
                        }
                        composable("notifications") {
                            NotificationsScreen(viewModel = viewModel, navController = navController)
                        }
                        composable("analytics") {
                            AnalyticsScreen(viewModel = viewModel, navController = navController)
                        }
                        composable("city_leaderboard") {
                            CityLeaderboardScreen(viewModel = viewModel, navController = navController)
                        }
                        composable("claim_profile") {
                            ClaimProfileScreen(viewModel = viewModel, navController = navController)
                        }
                        // This destination gets only the nav controller and no view model.
                        composable("reputation_math") {
                            ReputationMathScreen(navController = navController)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the message from appError on a full-screen card with a Retry button that calls onRetry.
 * The 32dp padding is on the outer Box, so the card is inset from every edge.
 */
@Composable
private fun NoConnectionScreen(message: String, onRetry: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appIconNavy)
            .padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = surfaceElevated,
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text("\u26a0", style = MaterialTheme.typography.displaySmall)
                Text(
                    "No Connection",
                    style = MaterialTheme.typography.titleLarge,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = textSecondary,
                    textAlign = TextAlign.Center
                )
                Button(
                    onClick = onRetry,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Retry")
                }
            }
        }
    }
}

/**
 * Unlike the error card, this screen has no button. It stays until isOnline emits true and MainApp
 * recomposes past its early return.
 */
@Composable
private fun OfflineBlockScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appIconNavy),
        contentAlignment = Alignment.Center
    ) {
        // Here the 32dp padding sits on the Surface after fillMaxWidth, so the card is inset 32dp
        // on each side within the full-width Box.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = surfaceElevated,
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp)
        ) {
            Column(
                modifier = Modifier.padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = "\u26a0",
                    style = MaterialTheme.typography.displaySmall
                )
                Text(
                    text = "No Internet Connection",
                    style = MaterialTheme.typography.titleLarge,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "You're offline. Use this app when you have internet — you need to be connected for a seamless experience.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = textSecondary,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "Once you reconnect, you can continue.",
                    style = MaterialTheme.typography.bodySmall,
                    color = textSecondary.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Rebuilds the tab list on each composition from the role, so a role change adds or removes the
 * lounges tab on the next recomposition.
 */
@Composable
private fun LocoBottomNav(currentRoute: String, role: String, onNavigate: (String) -> Unit) {
    val items = buildList {
        add(NavItem("dashboard", Icons.Rounded.Home, stringResource(R.string.home)))
        add(NavItem("matches", Icons.Rounded.SportsEsports, stringResource(R.string.matches)))
        add(NavItem("games", Icons.Rounded.VideogameAsset, stringResource(R.string.games)))
        add(NavItem("players", Icons.Rounded.Group, stringResource(R.string.players)))
        add(NavItem("leaderboard", Icons.Rounded.EmojiEvents, stringResource(R.string.leaderboard)))
        // Only "Lounge Owner" and "Super Admin" get the lounges tab. A Manager or Player on the
        // lounges route still sees the bar, but with no tab highlighted.
        if (role == "Lounge Owner" || role == "Super Admin") add(
            NavItem(
                "lounges",
                Icons.Rounded.Store,
                stringResource(R.string.lounges)
            )
        )
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding(), // keeps the icons above the system navigation bar
        color = surfaceDarkAlt.copy(alpha = 0.95f), // translucent so the gradient shows through
        tonalElevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A tab is active only when its route string exactly equals the current route.
            items.forEach { item ->
                val isActive = currentRoute == item.route
                BottomNavIcon(
                    item = item,
                    selected = isActive,
                    onClick = { onNavigate(item.route) }
                )
            }
        }
    }
}

/**
 * The tint animates between brandBlue and textSecondary when selection changes. A selected icon
 * also gets a faint brandBlue circle behind it.
 */
@Composable
private fun BottomNavIcon(item: NavItem, selected: Boolean, onClick: () -> Unit) {
    val iconTint by animateColorAsState(
        targetValue = if (selected) brandBlue else textSecondary,
        label = "navIconTint"
    )
    // The interaction source is remembered, so the same instance carries press state across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .then(
                if (selected) Modifier.background(brandBlue.copy(alpha = 0.15f), CircleShape)
                else Modifier
            )
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false, radius = 24.dp),
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The label doubles as the content description, so screen readers announce the tab name
        // for the icon.
        Icon(
            imageVector = item.icon,
            contentDescription = item.label,
            modifier = Modifier.size(24.dp),
            tint = iconTint
        )
    }
}
