package com.example.ui.screens

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.app
import com.example.freshStandIn
import com.example.signedUp
import com.example.waitUntil
import com.example.stubs.SupabaseStandIn
import com.example.ui.theme.LocoTheme
import com.example.viewmodel.LocoViewModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Games, players, leaderboard, head to head, stations, tournament detail and notifications, each
// composed with a real LocoViewModel of a signed-in lounge owner against the Supabase stand-in.
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Hosts the composition in a bare ComponentActivity, with one `setContent` per test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var userId: String
    private lateinit var lounge: String
    private lateinit var vm: LocoViewModel

    // Waits for the stand-in's answers to reach the screen, idling the main looper between frames.
    private fun until(done: () -> Boolean) = rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); done() }
    /**
     * Exact match, unlike the substring search in MatchScreensTest, so "2 unread" does not match
     * "12 unread".
     */
    private fun shown(text: String) = until { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun rows(table: String) = SupabaseStandIn.rows(table)
    private fun row(table: String, vararg values: Pair<String, Any?>) = SupabaseStandIn.insert(table, mapOf(*values))["id"] as String
    /**
     * `user` links the player to an account; the notifications test links one to the signed-in
     * owner.
     */
    private fun player(name: String, user: String? = null) =
        row("players", "lounge_id" to lounge, "name" to name, "nickname" to name.lowercase(), "public_slug" to name.lowercase(), "user_id" to user)
    /**
     * Names starting with "T" become Fighting, so "Tekken 8" shows under the Fighting filter and
     * "FIFA 25" does not.
     */
    private fun game(name: String) = row("games", "lounge_id" to lounge, "name" to name, "category" to if (name.startsWith("T")) "Fighting" else "Sports")
    /**
     * `daysAgo` places a match outside the last week, which the period filter on the leaderboard
     * depends on.
     */
    private fun match(a: String, b: String, sa: Int, sb: Int, game: String, daysAgo: Long = 0) = row(
        "matches", "lounge_id" to lounge, "game_id" to game, "player_a_id" to a, "player_b_id" to b, "score_a" to sa, "score_b" to sb,
        "winner_player_id" to (if (sa > sb) a else if (sb > sa) b else null), "created_by" to userId,
        "created_at" to SupabaseStandIn.stamp(Instant.now().minus(daysAgo, ChronoUnit.DAYS))
    )
    // Texts of the nodes holding "@nickname" handles, top to bottom.
    private fun handles() = rule.onAllNodes(hasText("@", substring = true)).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

    @Before
    fun ownerWithLounge() {
        freshStandIn()
        userId = signedUp("owner@arena.test").currentUser.value!!.id
        lounge = row("lounges", "owner_user_id" to userId, "name" to "Arena", "slug" to "arena")
        row("memberships", "lounge_id" to lounge, "user_id" to userId, "role" to "owner")
    }

    // The owner's view model with the lounge selected and synced, and the screen in a NavHost whose
    // detail routes show where they were opened.
    private fun show(ready: (LocoViewModel) -> Boolean = { true }, screen: @Composable (LocoViewModel, NavController) -> Unit) {
        // A fresh view model per test, passed the owner's id, role and email.
        vm = LocoViewModel(app)
        vm.initializeLoungeForUser(userId, "Lounge Owner", "owner@arena.test")
        // Waits for a selected lounge as well as `ready`, since the screens read the cached lists
        // of that lounge.
        waitUntil(20_000) { vm.currentLounge.value != null && ready(vm) }
        rule.setContent {
            LocoTheme {
                val nav = rememberNavController()
                // Starts on the screen, so no back stack is needed here.
                NavHost(nav, "screen") {
                    composable("screen") { screen(vm, nav) }
                    // Detail routes print their id, so a tap can be checked against the local id
                    // in the view model.
                    composable("game_detail/{id}") { Text("game ${it.arguments?.getString("id")}") }
                    composable("player_detail/{id}") { Text("player ${it.arguments?.getString("id")}") }
                }
            }
        }
    }

    @Test
    fun gamesFilterAddDeleteAndOpen() {
        game("FIFA 25"); game("Tekken 8")
        show({ it.allGames.value.size == 2 }) { vm, nav -> GamesScreen(vm, nav, "Lounge Owner") }
        // The Fighting filter hides FIFA 25, and the next tap on "All" brings it back before
        // adding.
        rule.onNodeWithText("Fighting").performClick()
        rule.onNodeWithText("FIFA 25").assertDoesNotExist()
        rule.onNodeWithText("All").performClick()
        rule.onNodeWithContentDescription("Add Game").performClick()
        rule.onNode(hasSetTextAction() and hasText("Game name")).performTextInput("  Chess ")
        rule.onNode(hasText("Add Game") and hasClickAction()).performClick()
        // The padded input is stored trimmed.
        until { rows("games").any { it["name"] == "Chess" } }
        // Each delete icon names its game, so this targets Tekken 8 alone.
        rule.onNodeWithContentDescription("Delete Tekken 8").performClick()
        rule.onNode(hasText("Delete") and hasClickAction()).performClick()
        until { rows("games").none { it["name"] == "Tekken 8" } }
        rule.onNodeWithText("FIFA 25").performClick()
        shown("game ${vm.allGames.value.first { it.name == "FIFA 25" }.id}")
    }

    @Test
    fun playersAddWithDefaultsHitTheFreeLimitDeleteAndOpen() {
        (1..29).forEach { player("P$it") }
        show({ it.allPlayers.value.size == 29 }) { vm, nav -> PlayersScreen(vm, nav, "Lounge Owner", userId) }
        rule.onNodeWithContentDescription("Add Player").performClick()
        // Saving an empty form still adds a player with the defaults checked below.
        rule.onNodeWithText("Save").performClick()
        until { vm.allPlayers.value.any { it.name == "Player" && it.nickname == "rookie" } }
        rule.onNodeWithContentDescription("Add Player").performClick()
        // At 30 players the add button shows the limit instead of the form.
        shown("Player limit reached: 30")
        rule.onAllNodesWithContentDescription("Delete Player")[0].performClick()
        rule.onNode(hasText("Delete") and hasClickAction()).performClick()
        // Deleting keeps the row and sets `is_active` to false, and the first delete icon belongs
        // to P1.
        until { rows("players").firstOrNull { it["is_active"] == false }?.get("name") == "P1" }
        // Rows show the lowercase nickname, and a tap opens P2's detail route.
        rule.onNodeWithText("p2").performClick()
        shown("player ${vm.allPlayers.value.first { it.name == "P2" }.id}")
    }

    @Test
    fun leaderboardRanksByPeriodAndShowsCityAndHofToOwners() {
        val g = game("FIFA 25"); val ann = player("Ann"); val bob = player("Bob")
        // Bob's two wins are 10 and 12 days old, and Ann's one win is from today.
        match(bob, ann, 2, 0, g, daysAgo = 10); match(bob, ann, 1, 0, g, daysAgo = 12); match(ann, bob, 3, 1, g)
        var role by mutableStateOf("Player")
        show({ it.allMatches.value.size == 3 && it.allPlayers.value.size == 2 }) { vm, nav -> LeaderboardScreen(vm, nav, role) }
        // Over all time Bob's two wins put him above Ann.
        assertEquals(listOf("@bob", "@ann"), handles())
        rule.onNodeWithText("Weekly").performClick()
        // Weekly counts only today's match, so Ann leads and Bob still appears below her.
        assertEquals(listOf("@ann", "@bob"), handles())
        // The City and HoF tabs stay hidden for the Player role and appear once the role becomes
        // owner.
        rule.onNodeWithText("City").assertDoesNotExist()
        role = "Lounge Owner"
        shown("City")
        rule.onNodeWithText("HoF").assertExists()
    }

    @Test
    fun headToHeadShowsTwoPlayersRecordAndMatches() {
        val g = game("FIFA 25"); val ann = player("Ann"); val bob = player("Bob"); val cid = player("Cid")
        // The Ann and Cid match must not count between Ann and Bob.
        match(ann, bob, 3, 1, g); match(bob, ann, 2, 2, g); match(ann, cid, 1, 0, g)
        show({ it.allMatches.value.size == 3 && it.allPlayers.value.size == 3 }) { vm, nav -> HeadToHeadScreen(vm, nav) }
        rule.onNodeWithText("Select player 1").performClick()
        rule.onNodeWithText("ann").performClick()
        rule.onNodeWithText("Select player 2").performClick()
        rule.onNodeWithText("bob").performClick()
        shown("Total Matches: 2")
        // Ann scored 3 + 2 = 5 against Bob and Bob 1 + 2 = 3, beside the two scorelines.
        listOf("5 Goals", "3 Goals", "3 - 1", "2 - 2").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun stationsAddEditChangeStatusAndDelete() {
        show { vm, nav -> StationsScreen(vm, nav, "Lounge Owner") }
        // Opens a station's menu, found as a clickable node next to the station's current status
        // text.
        fun menu(status: String) = rule.onNode(hasClickAction() and hasAnySibling(hasText(status))).performClick()
        rule.onNodeWithContentDescription("Add Station").performClick()
        rule.onNode(hasSetTextAction() and hasText("Station name")).performTextInput("PS5 #1")
        rule.onNodeWithText("Save").performClick()
        until { rows("stations").singleOrNull()?.get("name") == "PS5 #1" }
        // A new station starts as "Available", and the menu sets it to "In Use".
        menu("Available")
        rule.onNodeWithText("Set In Use").performClick()
        until { rows("stations").single()["status"] == "In Use" }
        menu("In Use")
        rule.onNodeWithText("Edit Station").performClick()
        // The edit field is prefilled with the current name and is found by it.
        rule.onNode(hasSetTextAction() and hasText("PS5 #1")).performTextReplacement("PS5 Pro")
        rule.onNodeWithText("Save").performClick()
        until { rows("stations").single()["name"] == "PS5 Pro" }
        menu("In Use")
        rule.onNodeWithText("Delete Station").performClick()
        rule.onNode(hasText("Delete") and hasClickAction()).performClick()
        // Deleting from the menu removes the row itself.
        until { rows("stations").isEmpty() }
    }

    @Test
    @Config(qualifiers = "h900dp")
    fun tournamentDetailStandingsFromItsMatches() {
        val g = game("FIFA 25"); val ann = player("Ann"); val bob = player("Bob"); val cid = player("Cid")
        row("tournaments", "lounge_id" to lounge, "game_id" to g, "name" to "Cup", "status" to "Active", "created_by" to userId)
        // The three matches that belong to the cup.
        val cup = setOf(match(ann, bob, 2, 0, g), match(cid, ann, 1, 0, g), match(bob, cid, 1, 1, g))
        // Left outside the cup; counting it would give Bob a win.
        match(bob, cid, 3, 0, g)
        show({ it.allTournaments.value.size == 1 && it.allMatches.value.size == 4 && it.allPlayers.value.size == 3 }) { vm, nav ->
            TournamentDetailScreen(vm, nav, vm.allTournaments.value.single().id)
        }
        // The server keeps no tournament link for a match; a match recorded in a tournament has it in the cache.
        vm.repository._matches.value = vm.repository._matches.value.map { if (it.supabaseId in cup) it.copy(tournamentId = vm.allTournaments.value.single().id) else it }
        // From the cup matches: Cid 1W 1D, Ann 1W 1L, Bob 1L 1D, so Cid leads and Bob is last.
        until { handles() == listOf("@cid", "@ann", "@bob") }
        // "1W - 1L" is Ann's record and "0% WR" is Bob's, who won no cup match.
        listOf("1W - 1L", "0% WR").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun notificationsMarkReadDeleteAndClearAll() {
        // Linked to the signed-in owner, so the notifications addressed to this player reach the
        // owner's view model.
        val me = player("Me", user = userId)
        listOf("First", "Second", "Third").forEach {
            // Seeded without `is_read`, so all three count as unread.
            row("notifications", "lounge_id" to lounge, "player_id" to me, "title" to it, "body" to "$it news", "type" to "streak")
        }
        show({ it.notifications.value.size == 3 }) { vm, nav -> NotificationsScreen(vm, nav) }
        rule.onNodeWithText("3 unread").assertExists()
        rule.onNodeWithText("First").performClick()
        until { rows("notifications").first { it["title"] == "First" }["is_read"] == true }
        shown("2 unread")
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        until { rows("notifications").size == 2 }
        // Clear all is found by its test tag and empties the table, leaving the empty-state text.
        rule.onNodeWithTag("clear_all_notifications").performClick()
        until { rows("notifications").isEmpty() }
        shown("No notifications")
    }
}
