package com.example.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.app
import com.example.data.MatchEntity
import com.example.data.PlayerStats
import com.example.freshStandIn
import com.example.signedUp
import com.example.waitUntil
import com.example.stubs.SupabaseStandIn
import com.example.ui.theme.LocoTheme
import com.example.viewmodel.LocoViewModel
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Hall of fame, city leaderboard, analytics and the reputation explainer, each composed with the
// real LocoViewModel of a lounge owner against the Supabase stand-in.
@RunWith(RobolectricTestRunner::class)
class StatsScreensTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var userId: String
    private lateinit var lounge: String

    private fun row(table: String, vararg values: Pair<String, Any?>) = SupabaseStandIn.insert(table, mapOf(*values))["id"] as String
    /**
     * The nickname is the lowercased name, so hall of fame and analytics lookups search for "ann"
     * rather than "Ann".
     */
    private fun player(name: String, at: String = lounge) =
        row("players", "lounge_id" to at, "name" to name, "nickname" to name.lowercase(), "public_slug" to name.lowercase())
    /**
     * Each call adds its own "FIFA" game row. The winner is the higher score, or null on a tie.
     * created_at is set daysAgo days before now, which is what period filters and streak order
     * read.
     */
    private fun match(a: String, b: String, sa: Int, sb: Int, daysAgo: Long, at: String = lounge) = row(
        "matches", "lounge_id" to at, "game_id" to row("games", "lounge_id" to at, "name" to "FIFA", "category" to "Sports"),
        "player_a_id" to a, "player_b_id" to b, "score_a" to sa, "score_b" to sb,
        "winner_player_id" to (if (sa > sb) a else if (sb > sa) b else null), "created_by" to userId,
        "created_at" to SupabaseStandIn.stamp(Instant.now().minus(daysAgo, ChronoUnit.DAYS))
    )
    /**
     * Matches a node showing the holder that has a sibling showing the title, so a holder under
     * the wrong title fails.
     */
    private fun card(title: String, holder: String) = rule.onNode(hasText(holder) and hasAnySibling(hasText(title))).assertExists()

    private fun ownerLounge(plan: String) {
        freshStandIn()
        userId = signedUp("owner@arena.test").currentUser.value!!.id
        lounge = row("lounges", "owner_user_id" to userId, "name" to "Arena", "slug" to "arena", "location" to "Nairobi", "subscription_name" to plan)
        row("memberships", "lounge_id" to lounge, "user_id" to userId, "role" to "owner")
    }

    @Before
    fun proLounge() = ownerLounge("Pro Lounge")

    // The screen in a NavHost, once the owner's lounge and its matches are synced.
    private fun show(matches: Int, screen: @Composable (LocoViewModel, NavController) -> Unit) {
        val vm = LocoViewModel(app)
        vm.initializeLoungeForUser(userId, "Lounge Owner", "owner@arena.test")
        // Without this wait the screen could compose before the lounge or all the matches had
        // arrived.
        waitUntil { vm.currentLounge.value != null && vm.allMatches.value.size == matches }
        rule.setContent {
            LocoTheme {
                val nav = rememberNavController()
                NavHost(nav, "home") {
                    composable("home") { Text("home") }
                    composable("screen") { screen(vm, nav) }
                    // A plain target route, so that leaving the screen can be seen by its text.
                    composable("lounges") { Text("lounges route") }
                }
                // Navigating after the first composition leaves "home" under "screen" on the back
                // stack, which is what the Back test returns to.
                LaunchedEffect(Unit) { nav.navigate("screen") }
            }
        }
        rule.waitForIdle()
    }

    @Test
    fun hallOfFameNamesEachRecordHolder() {
        val ann = player("Ann"); val bob = player("Bob"); val cy = player("Cy")
        // Ann ends with 2W 1L and 8 goals, Bob with 1W 1L and 1 goal, and Cy with 1W 2L and 9
        // goals; only Bob's latest match is a win.
        match(ann, bob, 3, 0, 5); match(ann, cy, 1, 0, 4); match(cy, ann, 9, 4, 3); match(bob, cy, 1, 0, 2)
        show(4) { vm, nav -> HallOfFameScreen(vm, nav) }
        card("Lounge Legend", "ann"); card("Unstoppable", "bob"); card("Champion", "ann")
        card("Sharpshooter", "cy"); card("Playmaker", "ann")
    }

    @Test
    fun hallOfFameWithoutMatchesHasNotEnoughData() {
        player("Ann")
        show(0) { vm, nav -> HallOfFameScreen(vm, nav) }
        rule.onNodeWithText("Not enough data to determine Hall of Fame.").assertExists()
    }

    @Test
    fun hallOfFameOnFreePlanOffersTheUpgrade() {
        ownerLounge("Free")
        show(0) { vm, nav -> HallOfFameScreen(vm, nav) }
        rule.onNodeWithText("Lounge Legend").assertDoesNotExist()
        rule.onNode(hasText("Upgrade to Pro") and hasClickAction()).performClick()
        rule.onNodeWithText("lounges route").assertExists()
    }

    @Test
    fun cityLeaderboardRanksAcrossLoungesAndFiltersByCity() {
        val ann = player("Ann"); val bob = player("Bob")
        match(ann, bob, 2, 0, 1); match(ann, bob, 1, 1, 0)
        // Port gets no membership for the owner, so its matches are not among the owner's synced
        // matches. That is why show waits for only 2, and Zed appears only after the leaderboard
        // loads.
        val port = row("lounges", "owner_user_id" to "other", "name" to "Port", "slug" to "port", "location" to "Mombasa")
        val zed = player("Zed", port); val yan = player("Yan", port)
        // Zed beats Yan 3:1 twice, 2 days and 1 day ago.
        repeat(2) { match(zed, yan, 3, 1, 2L - it, port) }
        show(2) { vm, nav -> CityLeaderboardScreen(vm, nav) }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Zed")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Zed") and hasAnySibling(hasText("Port · Mombasa"))).assertExists()
        rule.onNode(hasText("2W 0L 0D") and hasAnySibling(hasText("Zed"))).assertExists()
        // Ann beats Bob 2:0 and then draws 1:1, so she is 1W 0L 1D.
        rule.onNode(hasText("1W 0L 1D") and hasAnySibling(hasText("Arena · Nairobi"))).assertExists()
        // Ann's win rate is round(1 * 1000 / 2) / 10 = 50.0, and her latest match is the draw, so
        // her streak is 0.
        rule.onNode(hasText("50%") and hasAnySibling(hasText("Streak 0"))).assertExists()
        // Mombasa does not contain "Nairobi", so filtering removes Port's players.
        rule.onNodeWithText("Nairobi").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Zed")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Ann").assertExists()
    }

    @Test
    fun analyticsTotalsTheLoungeByPeriod() {
        val ann = player("Ann"); val bob = player("Bob")
        // The matches are 1, 10 and 40 days old. The default period counts the first two, in which
        // Ann scored 2 and conceded 1.
        match(ann, bob, 2, 1, 1); match(ann, bob, 0, 0, 10); match(bob, ann, 4, 0, 40)
        show(3) { vm, nav -> AnalyticsScreen(vm, nav) }
        rule.onNode(hasText("2") and hasAnySibling(hasText("Matches"))).assertExists()
        rule.onNode(hasText("2:1") and hasAnySibling(hasText("ann"))).assertExists()
        rule.onNodeWithText("All time").performClick()
        rule.onNode(hasText("3") and hasAnySibling(hasText("Matches"))).assertExists()
        // All time adds Bob's 4:0, so Ann has scored 2 and conceded 5.
        rule.onNode(hasText("2:5") and hasAnySibling(hasText("ann"))).assertExists()
        rule.onNodeWithText("Weekly").performClick()
        // The week holds only the 1-day-old 2:1 match, so it has no draws.
        rule.onNode(hasText("0") and hasAnySibling(hasText("Draws"))).assertExists()
    }

    @Test
    fun reputationExplainerGoesBack() {
        show(0) { _, nav -> ReputationMathScreen(nav) }
        rule.onNodeWithText("Reputation System").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("home").assertExists()
    }

    /**
     * The same wins and losses fill several positions, and the last value is wins times three.
     */
    private fun stats(id: Int, wins: Int, losses: Int, streak: Int) =
        PlayerStats(id, "P$id", "p$id", wins + losses, wins, losses, 0, wins, losses, streak, streak, wins * 3)

    @Test
    fun titlesGoToNobodyAtZeroAndWinTiesToFewerLosses() {
        // Both players have 2 wins; per the test name, the win tie goes to the one with fewer
        // losses, player 2.
        val holders = hallOfFameHolders(listOf(stats(1, 2, 3, 0), stats(2, 2, 1, 0)))
        assertEquals(listOf("Lounge Legend" to 1, "Champion" to 2, "Sharpshooter" to 1, "Playmaker" to 1), holders.map { it.first to it.third.playerId })
        // A player with no wins and no losses holds no title, so the list is empty.
        assertEquals(emptyList<Any>(), hallOfFameHolders(listOf(stats(1, 0, 0, 0))))
    }

    @Test
    fun periodWindowsKeepAMatchAtTheirStart() {
        val now = 1_000_000_000_000L
        fun at(daysAgo: Long, extraMs: Long) = MatchEntity(gameId = 1, player1Id = 1, player2Id = 2, score1 = 0, score2 = 0, winnerId = null, loungeId = 1,
            timestampMs = now - TimeUnit.DAYS.toMillis(daysAgo) - extraMs)
        // Each boundary gets a match exactly on it and one a millisecond older. The week keeps
        // only at(7, 0), the month keeps three (dropping only at(30, 1)), and all keeps four.
        val matches = listOf(at(7, 0), at(7, 1), at(30, 0), at(30, 1))
        assertEquals(listOf(1, 3, 4), listOf("week", "month", "all").map { matchesInPeriod(matches, it, now).size })
    }
}
