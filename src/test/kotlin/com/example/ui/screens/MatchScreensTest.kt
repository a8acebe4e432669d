package com.example.ui.screens

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.app
import com.example.data.GameData
import com.example.data.LocogameRepository
import com.example.data.PlayerStats
import com.example.freshStandIn
import com.example.signedUp
import com.example.stubs.SupabaseStandIn
import com.example.ui.theme.LocoTheme
import com.example.viewmodel.AuthViewModel
import com.example.viewmodel.LocoViewModel
import com.example.waitUntil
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

// Matches, record match, game detail, player detail and claim profile, each with a real LocoViewModel
// of a signed-in user against the stand-in. The longer screens get a tall window, so that every row
// is composed and on screen.
@RunWith(RobolectricTestRunner::class)
class MatchScreensTest {
    /**
     * Hosts the composition in a bare ComponentActivity; `show` calls `setContent` on it once per
     * test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Kept as a field so the claim test can sign the owner out before signing another user up.
     */
    private lateinit var owner: AuthViewModel
    private lateinit var userId: String
    private lateinit var lounge: String
    private lateinit var ann: String
    private lateinit var bob: String
    private lateinit var fifa: String
    private lateinit var vm: LocoViewModel
    private lateinit var nav: NavHostController

    private fun rows(table: String) = SupabaseStandIn.rows(table)
    private fun row(table: String, vararg values: Pair<String, Any?>) = SupabaseStandIn.insert(table, mapOf(*values))["id"] as String
    /**
     * Nickname and public slug are the lowercased name, so pickers and handles show "ann" and
     * "bob" while the name is "Ann".
     */
    private fun player(name: String) = row("players", "lounge_id" to lounge, "name" to name, "nickname" to name.lowercase(), "public_slug" to name.lowercase())
    /**
     * The winner is derived as the repository would store it: 3-1 gives `a`, 0-2 gives `b`, and a
     * draw gives null. `created_at` lies `minutesAgo` minutes before now, which lets a test fix
     * the newest-first order.
     */
    private fun match(a: String, b: String, sa: Int, sb: Int, minutesAgo: Long = 0, game: String = fifa) = row(
        "matches", "lounge_id" to lounge, "game_id" to game, "player_a_id" to a, "player_b_id" to b, "score_a" to sa, "score_b" to sb,
        "winner_player_id" to (if (sa > sb) a else if (sb > sa) b else null), "created_by" to userId,
        "created_at" to SupabaseStandIn.stamp(Instant.now().minus(minutesAgo, ChronoUnit.MINUTES))
    )
    /**
     * Screens and routes take the cache's local ids, not Supabase ids, so every id passed to a
     * screen or expected in a route goes through here.
     */
    private fun local(supabaseId: String) = vm.repository.localId(supabaseId)
    // Waits with the main looper running, where the view model's coroutines resume.
    private fun until(done: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }
    /**
     * Substring match, so "record 5" or "3 matches" is found inside longer text.
     */
    private fun shown(text: String) = until { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Returns the first text of each matching node in tree order, which is the on-screen order of
     * rows in a column.
     */
    private fun texts(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].first().text }
    /**
     * Requiring a click action picks the button over a title or label with the same exact text, as
     * with "Delete" in the confirm dialogs.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()
    /**
     * Finds the field by its label, and replaces the whole content rather than appending.
     */
    private fun type(label: String, value: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    /**
     * The option must sit inside a popup, so picking "ann" for Player 2 skips the "ann" already
     * shown as Player 1's value.
     */
    private fun pick(label: String, option: String) {
        click(label)
        rule.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    @Before
    fun ownerWithLounge() {
        freshStandIn()
        owner = signedUp("owner@arena.test")
        userId = owner.currentUser.value!!.id
        lounge = row("lounges", "owner_user_id" to userId, "name" to "Arena", "slug" to "arena")
        row("memberships", "lounge_id" to lounge, "user_id" to userId, "role" to "owner")
        ann = player("Ann")
        bob = player("Bob")
        fifa = row("games", "lounge_id" to lounge, "name" to "FIFA 25", "category" to "Sports")
    }

    // The user's view model once `ready`, and the screen in a NavHost whose other routes say where they were opened.
    private fun show(
        user: String = userId,
        role: String = "Lounge Owner",
        ready: (LocoViewModel) -> Boolean = { it.allPlayers.value.size == 2 && it.allGames.value.isNotEmpty() },
        screen: @Composable (LocoViewModel, NavController) -> Unit
    ) {
        // A new view model per `show`, so state from an earlier composition does not carry over.
        vm = LocoViewModel(app)
        vm.initializeLoungeForUser(user, role, "")
        // Blocks until the app is ready and `ready` holds; the default waits for the two seeded
        // players and the game, since screens read the cached lists.
        waitUntil { vm.isAppReady.value && ready(vm) }
        rule.setContent {
            LocoTheme {
                // Stored in a field so `open` can navigate from outside the composition.
                nav = rememberNavController()
                // Starting at "home" puts it under the screen on the back stack, so a save that
                // pops back makes "home" visible.
                NavHost(nav, "home") {
                    composable("home") { Text("home") }
                    composable("screen") { screen(vm, nav) }
                    composable("dashboard") { Text("dashboard") }
                    // Both query arguments are nullable, so plain "record_match" also resolves;
                    // the destination prints `matchId` so a test can check which match an Edit tap
                    // opened.
                    composable(
                        "record_match?tournamentId={tournamentId}&matchId={matchId}",
                        arguments = listOf(navArgument("tournamentId") { type = NavType.StringType; nullable = true }, navArgument("matchId") { type = NavType.StringType; nullable = true })
                    ) { Text("record ${it.arguments?.getString("matchId")}") }
                }
            }
        }
        open()
    }

    /**
     * Runs on the UI thread once idle; calling it again pushes a new "screen" entry, which
     * recomposes the lambda with changed state, as the tournament test does.
     */
    private fun open() = rule.runOnIdle { nav.navigate("screen") }

    @Test
    fun matchesNewestFirstOwnerEditsAndDeletesPlayerOnlyReads() {
        // 30 minutes older than the next match, so it must be listed second.
        match(ann, bob, 3, 1, minutesAgo = 30)
        val newer = match(ann, bob, 0, 2)
        // Snapshot state, so switching to "Manager" later recomposes the same screen with edit and
        // delete controls.
        var role by mutableStateOf("Player")
        show(ready = { it.allMatches.value.size == 2 }) { vm, nav -> MatchesScreen(vm, nav, role) }
        shown("3 - 1")
        // Newest first: the 0-2 match made now comes before the 3-1 match from 30 minutes ago.
        assertEquals(listOf("0 - 2", "3 - 1"), texts(hasText(" - ", substring = true)))
        rule.onAllNodesWithContentDescription("Edit").assertCountEquals(0)
        rule.onAllNodesWithContentDescription("Delete").assertCountEquals(0)
        role = "Manager"
        // Index 1 is the second row, the older 3-1 match; the next click confirms in the dialog.
        rule.onAllNodesWithContentDescription("Delete")[1].performClick()
        click("Delete")
        until { rows("matches").map { it["id"] } == listOf(newer) }
        rule.onAllNodesWithContentDescription("Edit").onFirst().performClick()
        shown("record ${local(newer)}")
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun recordingRefusesBadInputThenSavesTheMatchAndItsNotifications() {
        show { vm, nav -> RecordMatchScreen(vm, nav, null, null) }
        // Saving an empty form reports the game first, matching the check order of
        // `recordMatchError`.
        click("Save")
        shown("Select a game")
        pick("Game", "FIFA 25")
        pick("Player 1", "ann")
        pick("Player 2", "ann")
        click("Save")
        shown("Choose two different players")
        pick("Player 2", "bob")
        // Faction pickers appear for a game with a team list, and the chosen team's icon URL is
        // stored alongside its name.
        pick("Team 1", "Arsenal")
        pick("Team 2", "Argentina")
        type("Score 1", "3")
        type("Score 2", "1")
        // Sets the payment mode checked below as "free".
        click("Free")
        click("Save")
        // A valid save navigates back, which reveals the start route.
        shown("home")
        until { rows("notifications").size == 2 }
        val m = rows("matches").single()
        assertEquals(listOf(ann, bob, 3L, 1L, ann, "Arsenal", "Argentina", "free", true), listOf("player_a_id", "player_b_id", "score_a", "score_b", "winner_player_id", "faction_a", "faction_b", "payment_mode", "count_for_rankings").map { m[it] })
        assertEquals("https://a.espncdn.com/i/teamlogos/soccer/500/359.png", m["faction_a_icon"])
        // The lounge's first match: the winner becomes number 1 and the loser enters the top 10,
        // the same case as the first one in MatchRulesTest.
        assertEquals(setOf(ann to "\uD83D\uDC51 New Number 1!", bob to "\uD83C\uDF89 Top 10 Entry!"), rows("notifications").map { it["player_id"] to it["title"] }.toSet())
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun aTournamentMatchKeepsItsTournamentAndEditingSavesTheChange() {
        // The tournament fixes the game, which the form shows before any pick.
        val cup = row("tournaments", "lounge_id" to lounge, "game_id" to fifa, "name" to "Cup", "status" to "In Progress")
        val old = match(ann, bob, 1, 0)
        var editing by mutableStateOf(false)
        show(ready = { it.allTournaments.value.isNotEmpty() && it.allMatches.value.isNotEmpty() }) { vm, nav ->
            if (editing) RecordMatchScreen(vm, nav, null, local(old)) else RecordMatchScreen(vm, nav, local(cup), null)
        }
        shown("FIFA 25") // the tournament's game
        pick("Player 1", "bob")
        pick("Player 2", "ann")
        // Only Score 1 is typed, so Bob's side reads 2.
        type("Score 1", "2")
        click("Save")
        shown("home")
        var synced = false
        // The callback gets the sync result; waiting for both it and a second cached match means
        // the saved match has come back through the sync.
        vm.syncAllForCurrentLounge { synced = it }
        until { synced && vm.allMatches.value.size == 2 }
        // After the sync, the new match still carries the cup's local id in the cache.
        assertEquals(local(cup), vm.allMatches.value.single { it.supabaseId != old }.tournamentId)
        editing = true
        // Navigates again so the new entry composes the edit form for `old`.
        open()
        shown("Edit Match")
        type("Score 2", "4")
        click("Save")
        shown("home")
        // Score 2 becomes 4 while Score 1 stays 1, so the stored winner moves from Ann to Bob.
        until { rows("matches").single { it["id"] == old }["score_b"] == 4L }
        assertEquals(listOf(1L, bob), rows("matches").single { it["id"] == old }.let { listOf(it["score_a"], it["winner_player_id"]) })
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun gameDetailShowsTopPlayersByWinsAndItsMatches() {
        // A second game whose match must not count on FIFA's page.
        val tekken = row("games", "lounge_id" to lounge, "name" to "Tekken 8", "category" to "Fighting")
        match(ann, bob, 3, 1, minutesAgo = 20)
        match(bob, ann, 2, 0, minutesAgo = 10)
        match(ann, bob, 1, 0)
        match(bob, ann, 5, 0, game = tekken)
        // Four matches in total, but only the three FIFA ones belong to this screen.
        show(ready = { it.allMatches.value.size == 4 }) { vm, nav -> GameDetailScreen(vm, nav, local(fifa)) }
        shown("1 W")
        // FIFA wins only: Ann won 3-1 and 1-0, Bob won 2-0, so Ann shows "2 W" above Bob's "1 W".
        assertEquals(listOf("2 W", "1 W"), texts(hasText(" W", substring = true)))
        // Newest first: 1-0 now, 2-0 ten minutes ago, 3-1 twenty minutes ago; the Tekken 5-0 is
        // absent.
        assertEquals(listOf("1 - 0", "2 - 0", "3 - 1"), texts(hasText(" - ", substring = true)))
        shown("3 matches")
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun playerDetailStatsStreaksBadgesAndHistory() {
        // Ann, oldest first: W W W W L W W W
        listOf(true, true, true, true, false, true, true, true).forEachIndexed { i, annWins ->
            if (annWins) match(ann, bob, 2, 0, minutesAgo = 10L - i) else match(ann, bob, 0, 1, minutesAgo = 10L - i)
        }
        // Waits on the first stats row reaching 8 matches, so every seeded match is counted before
        // composing.
        show(ready = { it.playerStats.value.firstOrNull()?.matchesPlayed == 8 }) { vm, nav -> PlayerDetailScreen(vm, nav, local(ann), userId, "Lounge Owner") }
        shown("Bronze Player")
        // Seven wins; the current streak is the last three, the longest is the first four, and 8
        // matches reach Bronze but not Silver.
        rule.onNode(hasText("7") and hasAnySibling(hasText("Wins"))).assertExists()
        rule.onNode(hasText("3") and hasAnySibling(hasText("Streak"))).assertExists()
        rule.onNode(hasText("4") and hasAnySibling(hasText("Longest streak"))).assertExists()
        rule.onNodeWithText("Silver Player", substring = true).assertDoesNotExist()
        rule.onAllNodesWithContentDescription("Delete").assertCountEquals(8)[7].performClick()
        click("Delete")
        until { rows("matches").size == 7 }
        rule.onAllNodesWithContentDescription("Edit").onFirst().performClick()
        // The first Edit icon is expected to open the newest match still in the cache.
        shown("record ${vm.allMatches.value.maxBy { it.timestampMs }.id}")
    }

    @Test
    fun playerDetailEditsThePlayerAndInvitesToClaim() {
        show { vm, nav -> PlayerDetailScreen(vm, nav, local(bob), userId, "Lounge Owner") }
        rule.onNodeWithContentDescription("Edit player").performClick()
        type("Name", "Robert")
        type("Nickname", "rob")
        type("Country", "KE")
        click("Save")
        shown("Player updated")
        assertEquals(listOf("Robert", "rob", "KE"), rows("players").single { it["id"] == bob }.let { listOf(it["name"], it["nickname"], it["country_code"]) })
        // Bob has no `user_id`, hence "Not linked" after the new country.
        shown("KE · Not linked")
        click("Invite to Claim")
        // Inviting inserts one claim code row, whose code the screen then shows and copies.
        until { rows("claim_codes").isNotEmpty() }
        val code = rows("claim_codes").single()["code"] as String
        shown(code)
        click("Copy code")
        shown("Code copied!")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Reads the real clipboard service under Robolectric to prove the copied text equals the
        // code.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun claimingAProfileLinksItAndSelectsItsLounge() {
        // Stamps a time `h` hours from now, negative for the past.
        val hours = { h: Long -> SupabaseStandIn.stamp(Instant.now().plus(h, ChronoUnit.HOURS)) }
        // Valid for 72 hours and unused.
        row("claim_codes", "code" to "LOCO7XK2", "player_id" to bob, "lounge_id" to lounge, "expires_at" to hours(72), "used_by" to null)
        // Expired an hour ago, so claiming it must fail with the expiry message.
        row("claim_codes", "code" to "OLDCODE1", "player_id" to ann, "lounge_id" to lounge, "expires_at" to hours(-1), "used_by" to null)
        owner.signOut()
        // A fresh user with no membership, so the view model waits for no lounge.
        val cy = signedUp("cy@arena.test").currentUser.value!!.id
        show(cy, "Player", { it.currentLounge.value == null }) { vm, nav -> ClaimProfileScreen(vm, nav) }
        // An empty submission is refused before any lookup.
        click("Claim Profile")
        shown("Enter the claim code")
        // "oldcode1" still finds the expired code, so the lookup ignores case.
        listOf("NOPE1234" to "Invalid claim code", "oldcode1" to "This claim code has expired").forEach { (code, error) ->
            type("Claim Code", code)
            click("Claim Profile")
            shown(error)
        }
        // Spaces and lowercase are accepted for the valid code, which then links Bob to the new
        // user.
        type("Claim Code", " loco7xk2 ")
        click("Claim Profile")
        shown("dashboard")
        assertEquals(cy, rows("players").single { it["id"] == bob }["user_id"])
        // Claiming also selects the claimed player's lounge in the view model.
        assertEquals("Arena", vm.currentLounge.value?.name)
    }
}

// The rules the screens rest on: the winner, the refused inputs, the notifications a match earns.
@RunWith(RobolectricTestRunner::class)
class MatchRulesTest {
    @Test
    fun winnerFollowsTheScoresAndBadInputIsRefused() {
        // Arguments are the two player ids then the two scores; 3-1 gives player 1, 0-2 gives
        // player 2, and 2-2 gives null.
        assertEquals(listOf(1, 2, null), listOf(3 to 1, 0 to 2, 2 to 2).map { (a, b) -> winnerFromScores(1, 2, a, b) })
        // Checks run in order: game, then both players present, then different players, and null
        // means valid.
        assertEquals("Select a game", recordMatchError(null, 1, 2))
        assertEquals("Select both players", recordMatchError(7, 1, null))
        assertEquals("Choose two different players", recordMatchError(7, 1, 1))
        assertEquals(null, recordMatchError(7, 1, 2))
    }

    @Test
    fun factionListsFollowTheGameName() {
        // "EA Sports FC 25" gets the EA FC team list, while the fight and car games do not.
        assertEquals(listOf(true, false, false), listOf("EA Sports FC 25", "UFC 5", "Rocket League").map { GameData.getFactionsForGame(it) == GameData.eafcTeams })
        // "FC 26" is labelled as a team game, and the other two as character games.
        assertEquals(listOf("Team", "Character", "Character"), listOf("FC 26", "UFC 5", "Rocket League").map(GameData::getFactionLabel))
    }

    /**
     * Draws are whatever is left of `played` after wins and losses, and the longest streak
     * defaults to the current one.
     */
    private fun stats(id: Int, played: Int, wins: Int, losses: Int, streak: Int = 0, longest: Int = streak) =
        PlayerStats(id, "P$id", "p$id", played, wins, losses, played - wins - losses, 0, 0, streak, longest)

    @Test
    fun whichNotificationsAMatchTriggers() {
        val repo = LocogameRepository()
        // Keeps the player id and kind of each notification; ids 1 and 2 are passed as the match's
        // players in every case below.
        fun kinds(before: List<PlayerStats>, after: List<PlayerStats>) = repo.matchNotifications(before, after, listOf(1, 2)).map { it.first to it.second }
        // the lounge's first match: the winner is number 1, the loser enters the top 10
        assertEquals(listOf(1 to "number_1", 2 to "top_10"), kinds(listOf(stats(1, 0, 0, 0), stats(2, 0, 0, 0)), listOf(stats(1, 1, 1, 0, 1), stats(2, 1, 0, 1))))
        // already number 1: a third win in a row, and the 8th match unlocks Bronze
        assertEquals(
            listOf(1 to "streak", 1 to "badge"),
            kinds(listOf(stats(1, 7, 6, 1, 2, 4), stats(2, 7, 1, 6)), listOf(stats(1, 8, 7, 1, 3, 4), stats(2, 8, 1, 7)))
        )
        // 11th climbs to 10th and enters the top 10; the player it passes gets nothing
        val others = (3..11).map { stats(it, 5, 5, 0) }
        // Nine others hold 5 wins each; player 2 rises from 0 to 2 wins and passes player 1, still
        // on 1 win, into 10th, while player 1 drops out with no notification.
        assertEquals(listOf(2 to "top_10"), kinds(others + stats(1, 5, 1, 4) + stats(2, 5, 0, 5), others + stats(2, 6, 2, 4) + stats(1, 6, 1, 5)))
    }
}
