package com.example

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import com.example.data.SupabaseAuthRepository
import com.example.stubs.SupabaseStandIn
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The program from its launcher: sign-in, onboarding, dashboard, offline and Swahili. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * This holds the default Locale captured when the test instance is built, so tearDown can put
     * it back after a test changes it.
     */
    private val locale = Locale.getDefault()

    // Before the activity starts: an empty stand-in, and no view-model factory left from an earlier
    // test (lifecycle keeps the first Application's factory in a static).
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            freshStandIn()
            // This reflectively nulls the private static _instance, so the factory built for a
            // previous test's Application is not reused here.
            AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        }
    }).around(rule)

    /**
     * This runs after every test, so a changed Locale cannot leak into the tests that follow.
     */
    @After
    fun tearDown() = Locale.setDefault(locale)

    // Waits for the text, scrolling a lazy list to it when there is one.
    private fun see(text: String) = rule.waitUntil(10_000) {
        // With substring and ignoreCase, a search for "DAR · Free" also matches a longer text that
        // contains it, written in any case.
        val match = hasText(text, substring = true, ignoreCase = true)
        // The wait succeeds as soon as any node shows the text. Otherwise it tries to scroll the
        // single scrollable node to a match, and a thrown failure (no scrollable node, several of
        // them, or no match yet) counts as not yet, until the 10 s timeout.
        rule.onAllNodes(match).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(match) }.isSuccess
    }

    /**
     * performTextReplacement overwrites the whole field, so typing a second invite code into the
     * same field does not append to the first one.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    private fun click(text: String) = rule.onNodeWithText(text).run {
        // performScrollTo throws when the node is not inside a scrollable container, and
        // runCatching lets the click go ahead anyway.
        runCatching { performScrollTo() } // where the screen scrolls
        performClick()
    }

    // An account made straight on the server (no session on this device); its user id.
    private fun account(email: String): String = runBlocking {
        // The user id comes from the repository's currentUser right after signUp, and !! fails the
        // test if the sign-up left no user.
        SupabaseAuthRepository().run { signUp(email, "secret123"); currentUser.value!!.id }
    }

    /**
     * The default password equals the one account signs up with, so signIn(email) logs into an
     * account made that way.
     */
    private fun signIn(email: String, password: String = "secret123") {
        type("Email", email)
        type("Password", password)
        click("Sign In")
    }

    /**
     * This goes through the sign-up screen and returns only once onboarding's welcome text shows.
     */
    private fun signUp(email: String) {
        click("New here? Create an account")
        type("Email", email)
        type("Password", "secret123")
        click("Sign Up")
        see("Welcome to Locogame")
    }

    private fun lounge(owner: String, name: String = "Arena One") =
        SupabaseStandIn.insert("lounges", mapOf("owner_user_id" to owner, "name" to name, "slug" to name.lowercase(), "location" to "Dar")).getValue("id")

    @Test
    fun signInRefusesAnEmptyFieldAndAWrongPassword() {
        // The account exists before the UI tries anything, so only the empty fields and then the
        // wrong password can explain the first two errors.
        account("ann@lounge.test")
        click("Sign In")
        see("Please enter your email and password")
        signIn("ann@lounge.test", "wrong-one")
        see("Invalid login credentials")
        signIn("ann@lounge.test")
        see("Welcome to Locogame")
    }

    @Test
    fun aStoredSessionStartsSignedIn() {
        // The Application is passed in here, unlike account. The rule's activity is then
        // destroyed, and a freshly launched one must open past sign-in on the welcome screen.
        runBlocking { SupabaseAuthRepository(app).signUp("bo@lounge.test", "secret123") }
        rule.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use { see("Welcome to Locogame") }
    }

    @Test
    fun aNewUserJoinsAVisibleLoungeWithALinkedProfile() {
        // The owner "someone" is not the new user, so the lounge appears as one to join rather
        // than one they own.
        val loungeId = lounge("someone")
        signUp("cy@lounge.test")
        click("Arena One")
        type("Nickname", "cyclone")
        click("Join Lounge")
        see("DAR · Free")
        // single() also checks that joining created exactly one player row.
        val player = SupabaseStandIn.rows("players").single()
        assertEquals(listOf(loungeId, "cyclone"), listOf(player["lounge_id"], player["nickname"]))
        // The membership is looked up by the player's user_id, so it ties the new profile to a
        // player role.
        assertEquals("player", SupabaseStandIn.rows("memberships").single { it["user_id"] == player["user_id"] }["role"])
        rule.onNodeWithContentDescription("Lounges").assertDoesNotExist() // owners' and Super Admins' tab
    }

    @Test
    fun aNewOwnerCreatesALoungeAndAlsoCompetes() {
        signUp("di@lounge.test")
        click("Create a Lounge")
        type("Lounge name", "Di's Den")
        type("Location (city)", "Arusha")
        click("Continue")
        // Accepting the profile offer is what makes the owner's player row below exist.
        click("Yes, create my player profile")
        click("Create Lounge")
        see("ARUSHA · Free")
        rule.waitUntil(10_000) { SupabaseStandIn.rows("players").isNotEmpty() } // the dashboard opens once the lounge is owned
        val lounge = SupabaseStandIn.rows("lounges").single()
        // The one player's user_id equals the lounge's owner_user_id, so the owner's profile is
        // linked to them.
        assertEquals(lounge["owner_user_id"], SupabaseStandIn.rows("players").single()["user_id"])
        rule.onNodeWithContentDescription("Lounges").assertExists()
    }

    @Test
    fun anInviteCodeActivatesManagerAccess() {
        val loungeId = lounge("someone")
        SupabaseStandIn.insert("manager_invites", mapOf("lounge_id" to loungeId, "name" to "Ed", "email" to "ed@lounge.test", "invite_code" to "MGR-123456", "created_by" to "someone"))
        signUp("ed@lounge.test")
        // MGR-654321 matches no invite row, so activation must fail before the real code is tried
        // in the same field.
        type("Enter Invite Code (e.g., MGR-123456)", "MGR-654321")
        click("Activate Access")
        see("Invalid or already used invite code.")
        type("Enter Invite Code (e.g., MGR-123456)", "MGR-123456")
        click("Activate Access")
        see("DAR · Free")
        // Acceptance both marks the invite as used and creates a manager membership.
        assertEquals(true, SupabaseStandIn.rows("manager_invites").single()["is_accepted"])
        assertEquals("manager", SupabaseStandIn.rows("memberships").single()["role"])
    }

    @Test
    fun theDashboardShowsTheLoungeAtAGlance() {
        // fay is the lounge's owner, so signing in leads straight to its dashboard.
        val loungeId = lounge(account("fay@lounge.test"))
        val game = SupabaseStandIn.insert("games", mapOf("lounge_id" to loungeId, "name" to "FIFA 24", "category" to "Sports"))["id"]
        val (a, b) = listOf("ace", "bee").map { SupabaseStandIn.insert("players", mapOf("lounge_id" to loungeId, "name" to it, "nickname" to it, "public_slug" to it))["id"] }
        // ace beats bee 3–1 here and 2–0 in the next match with sides swapped, so ace has 2 wins
        // and each player has 2 matches.
        SupabaseStandIn.insert("matches", mapOf("lounge_id" to loungeId, "game_id" to game, "player_a_id" to a, "player_b_id" to b, "score_a" to 3, "score_b" to 1, "winner_player_id" to a))
        SupabaseStandIn.insert("matches", mapOf("lounge_id" to loungeId, "game_id" to game, "player_a_id" to b, "player_b_id" to a, "score_a" to 0, "score_b" to 2, "winner_player_id" to a))
        signIn("fay@lounge.test")
        see("DAR · Free")
        see("Locked") // free plan
        click("Tournaments")
        see("Upgrade to Pro Tier")
        see("2 wins") // ace, the champion
        see("2 matches") // most active
        see("FIFA 24") // a recent match
        rule.onNodeWithContentDescription("Notifications").performClick()
        see("No notifications")
        Espresso.pressBack()
        rule.onNodeWithContentDescription("Settings").performClick()
        see("Settings")
        Espresso.pressBack()
        // The bottom navigation: each tab's screen takes the dashboard's place.
        listOf("Matches" to "Matches", "Games" to "Games Library", "Players" to "Players", "Leaderboard" to "H2H", "Lounges" to "Lounges").forEach { (tab, title) ->
            rule.onNodeWithContentDescription(tab).performClick()
            // Each tab must replace the dashboard, which is checked by the dashboard's Quick
            // Actions heading being gone.
            see(title)
            rule.onNodeWithText("Quick Actions", ignoreCase = true).assertDoesNotExist()
        }
    }

    @Test
    fun aPaidPlanUnlocksEveryQuickAction() {
        val loungeId = lounge(account("jo@lounge.test"))
        // insert returns untyped values, so the id is cast before update.
        SupabaseStandIn.update("lounges", loungeId as String, mapOf("subscription_name" to "Pro Lounge"))
        signIn("jo@lounge.test")
        see("DAR · Pro Lounge")
        rule.onNodeWithText("Locked", substring = true).assertDoesNotExist()
        click("Tournaments")
        see("No tournaments yet")
    }

    @Test
    fun offlineTheOfflineScreenShows() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the app's connectivity check sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        account("gus@lounge.test")
        signIn("gus@lounge.test")
        see("No Internet Connection")
    }

    @Test
    fun anInitFailureShowsNoConnectionAndRetryRecovers() {
        // A lounge row without a name is an answer the app cannot read.
        val broken = SupabaseStandIn.insert("lounges", mapOf("owner_user_id" to "someone", "slug" to "x"))
        account("hal@lounge.test")
        signIn("hal@lounge.test")
        // The unreadable lounge fails initialisation, which shows the no-connection state instead
        // of onboarding.
        see("No Connection")
        // Filling in name and location makes the row readable, so Retry reloads successfully. hal
        // owns no lounge, so onboarding's welcome follows.
        SupabaseStandIn.update("lounges", broken.getValue("id") as String, mapOf("name" to "Fixed", "location" to "Moshi"))
        click("Retry")
        see("Welcome to Locogame")
    }

    @Test
    fun swahiliShowsTheTextsI18nKnows() {
        // The Locale is set before sign-in, so the screens are composed with Swahili texts.
        Locale.setDefault(Locale("sw"))
        lounge(account("ida@lounge.test"))
        signIn("ida@lounge.test")
        see("Mechi za Hivi Karibuni")
        see("Bingwa wa Sasa")
        see("Imefungwa")
    }
}
