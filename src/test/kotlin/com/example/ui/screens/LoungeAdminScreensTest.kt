package com.example.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.app
import com.example.data.CrudResult
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.freshStandIn
import com.example.signedUp
import com.example.stubs.SupabaseStandIn
import com.example.ui.theme.LocoTheme
import com.example.viewmodel.AuthViewModel
import com.example.viewmodel.LocoViewModel
import com.example.waitUntil
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Lounges and upgrades, settings and managers, tournaments and brackets, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoungeAdminScreensTest {
    /**
     * The host is a plain ComponentActivity, and the content comes only from show's setContent.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var auth: AuthViewModel
    private lateinit var vm: LocoViewModel
    /**
     * uid throws if no user is signed in, so it cannot be read after the sign-out step.
     */
    private val uid get() = auth.currentUser.value!!.id

    /**
     * Every test starts from empty tables.
     */
    @Before
    fun setUp() = freshStandIn()

    /**
     * until idles the main looper between checks and fails after waitUntil's default 10 s.
     */
    private fun until(check: () -> Boolean) = waitUntil(condition = check)

    private fun signUp(email: String = "owner@lounge.test") {
        auth = signedUp(email)
    }

    /**
     * This defaults to the Free plan. Tests that need another plan pass it, e.g. "Chain" to allow
     * a second lounge.
     */
    private fun lounge(name: String, plan: String = "Free") = SupabaseStandIn.insert(
        "lounges", mapOf("owner_user_id" to uid, "name" to name, "slug" to name.lowercase(), "location" to "Arusha", "subscription_name" to plan)
    )["id"].toString()

    private fun row(table: String, values: Map<String, Any?>) = SupabaseStandIn.insert(table, values)["id"].toString()

    /**
     * The nickname and public_slug both copy the name. A null userId leaves the player unlinked to
     * any account.
     */
    private fun player(loungeId: String, name: String, userId: String? = null) =
        row("players", mapOf("lounge_id" to loungeId, "name" to name, "nickname" to name, "public_slug" to name, "user_id" to userId))

    /**
     * The view-model is loaded before setContent, so the screen first composes with data present.
     * ready lets a test also wait on flows that the screen lambda reads, such as allTournaments
     * for the bracket's id.
     */
    private fun show(role: String, ready: () -> Boolean = { true }, screen: @Composable (NavHostController) -> Unit) {
        vm = LocoViewModel(app)
        // The email falls back to an empty string when the user has none.
        vm.initializeLoungeForUser(uid, role, auth.currentUser.value!!.email ?: "")
        until { vm.isAppReady.value && ready() }
        rule.setContent {
            LocoTheme {
                val nav = rememberNavController()
                // The screen under test is the start destination. The other routes only print what
                // they received, so a test can see where the screen navigated and with which
                // argument.
                NavHost(nav, "start") {
                    composable("start") { screen(nav) }
                    composable("dashboard") { Text("DASHBOARD") }
                    composable("tournament_detail/{id}") { Text("DETAIL ${it.arguments?.getString("id")}") }
                    composable("record_match?tournamentId={tournamentId}&matchId={matchId}") { Text("RECORD ${it.arguments?.getString("tournamentId")}") }
                }
            }
        }
    }

    private fun shown(text: String) = until { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * index picks among equal texts, e.g. the second "Pay manually" card. The scroll brings it
     * into view before the click.
     */
    private fun scrollClick(text: String, index: Int = 0) = rule.onAllNodesWithText(text)[index].performScrollTo().performClick()
    private fun listClick(text: String) {
        // Items of a lazy list that are off screen are not composed, so the list is scrolled to
        // the text before onNodeWithText can find it.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        click(text)
    }
    /**
     * performTextInput appends. The fields here start empty, so each is typed only once.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)
    /**
     * A node offering the Dismiss action is taken as the snackbar. The helper waits for one to
     * appear and dismisses it before the next step.
     */
    private fun snackbarGone() = SemanticsMatcher.keyIsDefined(SemanticsActions.Dismiss).let { snackbar ->
        until { rule.onAllNodes(snackbar).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(snackbar).performSemanticsAction(SemanticsActions.Dismiss)
    }
    private fun stored(table: String) = SupabaseStandIn.rows(table)

    @Test
    fun loungesShowStatsAndSelectingOneOpensTheDashboard() {
        signUp()
        val loungeId = lounge("Alpha")
        val ann = player(loungeId, "Ann")
        val ben = player(loungeId, "Ben")
        val game = row("games", mapOf("lounge_id" to loungeId, "name" to "FIFA", "category" to "Sports"))
        // Ann beats Ben 2–1 twice, so the lounge card should show 2 matches, 2 players and Ann as
        // champion.
        repeat(2) { row("matches", mapOf("lounge_id" to loungeId, "game_id" to game, "player_a_id" to ann, "player_b_id" to ben, "score_a" to 2, "score_b" to 1, "winner_player_id" to ann, "created_by" to uid)) }
        show("Lounge Owner") { LoungesScreen(vm, it, "Lounge Owner", uid) }
        shown("Matches: 2")
        rule.onNodeWithText("Players: 2").assertExists()
        rule.onNodeWithText("Current Champion: Ann").assertExists()
        click("Alpha")
        shown("DASHBOARD")
        // Selecting the lounge makes it the view-model's current lounge as well as navigating to
        // the dashboard.
        assertEquals(vm.allLounges.value.single().id, vm.currentLoungeId.value)
    }

    @Test
    fun aChainOwnerCreatesEditsAndDeletesALounge() {
        signUp()
        // The Chain plan lets this owner create a second lounge. The Free test below is refused at
        // the same step.
        lounge("Main", plan = "Chain")
        show("Lounge Owner") { LoungesScreen(vm, it, "Lounge Owner", uid) }
        rule.onNodeWithContentDescription("Create Lounge").performClick()
        type("Lounge name", "Second")
        type("Location", "Mwanza")
        type("Description", "By the lake")
        type("Slug", "second-mwanza")
        click("Save")
        until { vm.allLounges.value.size == 2 }
        val created = stored("lounges").single { it["name"] == "Second" }
        assertEquals("second-mwanza", created["slug"])
        // Creating a lounge also adds an owner membership for the creator.
        assertTrue(stored("memberships").any { it["lounge_id"] == created["id"] && it["user_id"] == uid && it["role"] == "owner" })
        snackbarGone()
        // The second lounge's card is scrolled into the list, and the test waits until both Edit
        // buttons are composed, so index 1 refers to it.
        rule.onNode(hasScrollToNodeAction()).performScrollToIndex(1)
        until { rule.onAllNodesWithContentDescription("Edit").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithContentDescription("Edit")[1].performClick()
        rule.onNodeWithText("Location").performTextReplacement("Mwanza North")
        click("Save")
        until { stored("lounges").single { it["id"] == created["id"] }["location"] == "Mwanza North" }
        snackbarGone()
        rule.onAllNodesWithContentDescription("Delete")[1].performClick()
        // The first Delete is the card's icon. This click hits the confirmation's Delete text.
        click("Delete")
        until { stored("lounges").size == 1 }
    }

    @Test
    fun theFreePlanAllowsOneLounge() {
        signUp()
        lounge("Alpha")
        show("Lounge Owner") { LoungesScreen(vm, it, "Lounge Owner", uid) }
        rule.onNodeWithContentDescription("Create Lounge").performClick()
        // On Free, the create button shows the limit message instead of opening the form.
        shown("Free / Pro Lounge plan supports 1 lounge. Upgrade to Chain for up to 5 locations.")
        rule.onNodeWithText("Lounge name").assertDoesNotExist()
    }

    @Test
    fun withoutARevenueCatKeyTheStoreIsUnavailableAndAnMpesaRequestIsPending() {
        signUp()
        val loungeId = lounge("Alpha")
        show("Lounge Owner") { LoungesScreen(vm, it, "Lounge Owner", uid) }
        rule.onNodeWithContentDescription("Upgrade").performClick()
        scrollClick("Store")
        // In the test environment the store path reports itself unavailable and leaves the
        // lounge's plan unchanged.
        shown("Store purchases are unavailable")
        assertEquals("Free", stored("lounges").single()["subscription_name"])
        scrollClick("Pay manually")
        type("M-Pesa receipt", "QK12ABC")
        click("Send request")
        until { stored("payment_requests").isNotEmpty() }
        val request = stored("payment_requests").single()
        // The request records the lounge, the Pro Lounge plan, the receipt, a pending status and
        // the owner's email.
        assertEquals(listOf(loungeId, "Pro Lounge", "QK12ABC", "pending", "owner@lounge.test"),
            listOf(request["lounge_id"], request["plan"], request["mpesa_receipt"], request["status"], request["owner_email"]))
        // A pending request does not change the plan. Only approval does, as the Super Admin test
        // shows.
        assertEquals("Free", stored("lounges").single()["subscription_name"])
    }

    @Test
    fun aCryptoRequestUploadsItsProofImage() {
        signUp()
        val loungeId = lounge("Alpha")
        val proof = Uri.parse("content://test/proof.png")
        // The content resolver will return the three bytes for this uri, standing for the picked
        // image.
        shadowOf(app.contentResolver).registerInputStream(proof, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        show("Lounge Owner") { LoungesScreen(vm, it, "Lounge Owner", uid) }
        rule.onNodeWithContentDescription("Upgrade").performClick()
        // The second "Pay manually" card is used, which the stored request shows to be the Chain
        // plan.
        scrollClick("Pay manually", 1)
        click("Crypto")
        type("Network", "TRC20")
        type("Transaction hash", "0xabc")
        scrollClick("Choose proof image")
        rule.runOnIdle {
            val activity = shadowOf(rule.activity)
            // This answers the picker activity that the screen started, with RESULT_OK and the
            // proof uri, as a user's choice would.
            activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(proof))
        }
        click("Send request")
        until { stored("payment_requests").isNotEmpty() }
        val request = stored("payment_requests").single()
        assertEquals(listOf("Chain", "crypto", "0xabc", "pending"), listOf(request["plan"], request["payment_method"], request["crypto_tx_hash"], request["status"]))
        val path = request["crypto_proof_url"].toString().substringAfter("storage/v1/object/")
        assertTrue(path.startsWith("payment-proofs/$loungeId/"))
        // The uploaded object must hold exactly the bytes that the resolver served.
        assertEquals(listOf<Byte>(1, 2, 3), SupabaseStandIn.storedObject(path)!!.toList())
    }

    @Test
    fun anOwnerInvitesPromotesAndDemotesManagersAndSignsOut() {
        signUp()
        val loungeId = lounge("Alpha")
        player(loungeId, "Pat", userId = "pat-user")
        // Pat has a player membership linked to pat-user, so Settings offers to promote them.
        row("memberships", mapOf("lounge_id" to loungeId, "user_id" to "pat-user", "role" to "player"))
        show("Lounge Owner") { SettingsScreen(vm, auth, it, "Lounge Owner") }
        shown("owner@lounge.test")
        click("Invite Manager")
        type("Name", "Mo")
        type("Email", "mo@lounge.test")
        click("Invite")
        until { stored("manager_invites").isNotEmpty() }
        // The invite code is MGR- followed by exactly six digits, e.g. MGR-123456.
        assertTrue(stored("manager_invites").single()["invite_code"].toString().matches(Regex("MGR-\\d{6}")))
        // The invite's snackbar is dismissed before the list is scrolled and clicked.
        snackbarGone()
        listClick("Promote")
        // Promote turns the membership's role into manager, and Demote below turns it back to
        // player.
        until { stored("memberships").any { it["user_id"] == "pat-user" && it["role"] == "manager" } }
        shown("Demote")
        listClick("Demote")
        until { stored("memberships").any { it["user_id"] == "pat-user" && it["role"] == "player" } }
        click("Sign out")
        until { auth.currentUser.value == null }
    }

    @Test
    fun aManagerSeesNeitherManagersNorPaymentRequests() {
        signUp()
        lounge("Alpha")
        // The signed-up user owns the lounge, yet what Settings shows follows the role string
        // passed to it.
        show("Manager") { SettingsScreen(vm, auth, it, "Manager") }
        shown("Role: Manager")
        rule.onNodeWithText("Invite Manager").assertDoesNotExist()
        rule.onNodeWithText("Pending payment requests").assertDoesNotExist()
    }

    @Test
    fun approvingAPaymentRequestSetsTheLoungesPlan() {
        signUp("admin@locogame.test")
        val loungeId = lounge("Alpha")
        // The seeded request carries no status. Approving it must end with status approved.
        row("payment_requests", mapOf("lounge_id" to loungeId, "lounge_name" to "Alpha", "owner_email" to "o@x.test", "plan" to "Chain", "amount_tzs" to "100000", "mpesa_receipt" to "QK1"))
        show("Super Admin") { SettingsScreen(vm, auth, it, "Super Admin") }
        shown("M-Pesa: QK1")
        listClick("Approve")
        // Approval writes both the request's status and the lounge's subscription_name.
        until { stored("payment_requests").single()["status"] == "approved" && stored("lounges").single()["subscription_name"] == "Chain" }
        // The view-model's lounge list must also pick up the new plan, not just the table.
        until { vm.allLounges.value.single().subscriptionName == "Chain" }
        // Once approved, the request no longer offers Approve.
        rule.onNodeWithText("Approve").assertDoesNotExist()
    }

    @Test
    fun anOwnerCreatesATournamentAndOpensIt() {
        signUp()
        val loungeId = lounge("Alpha")
        // A game must exist so that the new-tournament form can offer it.
        row("games", mapOf("lounge_id" to loungeId, "name" to "Tekken", "category" to "Fighting"))
        show("Lounge Owner") { TournamentsScreen(vm, it, "Lounge Owner") }
        rule.onNodeWithContentDescription("New Tournament").performClick()
        type("Tournament name", "Friday Cup")
        shown("Tekken")
        click("Tekken")
        click("Save")
        until { vm.allTournaments.value.isNotEmpty() }
        assertEquals("Friday Cup", stored("tournaments").single()["name"])
        click("Friday Cup")
        // Opening the tournament navigates with its id, and the DETAIL placeholder echoes it back.
        shown("DETAIL ${vm.allTournaments.value.single().id}")
    }

    @Test
    fun aPlayerCannotCreateTournaments() {
        signUp()
        lounge("Alpha")
        show("Player") { TournamentsScreen(vm, it, "Player") }
        shown("No tournaments yet")
        // The Player role gets the empty list but no create button.
        rule.onNodeWithContentDescription("New Tournament").assertDoesNotExist()
    }

    @Test
    fun seedingStartsTheTournamentAndPairsTopWithBottomSeed() {
        signUp()
        val loungeId = lounge("Alpha")
        listOf("Ann", "Ben", "Cat", "Dan").forEach { player(loungeId, it) }
        val game = row("games", mapOf("lounge_id" to loungeId, "name" to "FIFA", "category" to "Sports"))
        row("tournaments", mapOf("lounge_id" to loungeId, "game_id" to game, "name" to "Cup", "created_by" to uid))
        show("Lounge Owner", { vm.allTournaments.value.isNotEmpty() }) { TournamentBracketScreen(vm, it, vm.allTournaments.value.single().id, "Lounge Owner") }
        shown("Ann")
        // Players are picked in this order, which becomes their seed order.
        listOf("Ann", "Ben", "Cat", "Dan").forEach { click(it) }
        click("Seed & Start")
        until { stored("tournaments").single()["status"] == "Active" }
        val ids = listOf("Ann", "Ben", "Cat", "Dan").map { n -> vm.allPlayers.value.single { it.name == n }.id }
        // bracketSeeds stores the seeded ids as a list string without spaces, e.g. ids 1, 2, 3, 4
        // give "[1,2,3,4]".
        assertEquals(ids.toString().replace(" ", ""), vm.allTournaments.value.single().bracketSeeds)
        var unknown: Boolean? = null
        // tournamentId -1 names no tournament, so the callback reports false.
        vm.setupTournamentBracket(ids, tournamentId = -1) { unknown = it }
        until { unknown == false }
        shown("Round 1")
        val names = rule.onAllNodes(hasText("Ann") or hasText("Ben") or hasText("Cat") or hasText("Dan")).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // Seeding pairs first with fourth and second with third, so Round 1 lists Ann v Dan, then
        // Ben v Cat.
        assertEquals(listOf("Ann", "Dan", "Ben", "Cat"), names)
        rule.onAllNodesWithText("Record")[0].performClick()
        // Record navigates with the tournament's id as the tournamentId argument.
        shown("RECORD ${vm.allTournaments.value.single().id}")
    }

    @Test
    fun bracketWinnersMoveOnAndTheFinalsWinnerCompletesTheTournament() {
        signUp()
        val loungeId = lounge("Alpha")
        listOf("Ann", "Ben", "Cat", "Dan").forEach { player(loungeId, it) }
        val game = row("games", mapOf("lounge_id" to loungeId, "name" to "FIFA", "category" to "Sports"))
        row("tournaments", mapOf("lounge_id" to loungeId, "game_id" to game, "name" to "Cup", "created_by" to uid))
        // Besides the tournament, the test waits for all four players and the game, because the
        // match and seed ids below come from those flows.
        show("Lounge Owner", { vm.allTournaments.value.isNotEmpty() && vm.allPlayers.value.size == 4 && vm.allGames.value.isNotEmpty() }) {
            TournamentBracketScreen(vm, it, vm.allTournaments.value.single().id, "Lounge Owner")
        }
        val tournament = vm.allTournaments.value.single()
        val (ann, ben, cat, dan) = listOf("Ann", "Ben", "Cat", "Dan").map { n -> vm.allPlayers.value.single { it.name == n } }
        vm.setupTournamentBracket(listOf(ann, ben, cat, dan).map { it.id }, tournament.id)
        shown("Round 1")
        fun win(winner: PlayerEntity, loser: PlayerEntity) {
            var done = false
            // The match carries the tournamentId, which ties the result to the bracket, and the
            // helper waits until the save reports Success.
            vm.addMatchWithResult(MatchEntity(gameId = vm.allGames.value.single().id, player1Id = winner.id, player2Id = loser.id, score1 = 2,
                score2 = 0, winnerId = winner.id, loungeId = tournament.loungeId, tournamentId = tournament.id)) { done = it is CrudResult.Success }
            until { done }
        }
        win(ann, dan)
        win(cat, ben)
        shown("Final")
        // The first-round winners, Ann and Cat, meet in the final.
        win(cat, ann)
        shown("🏆 Cat")
        // The winner is stored by Cat's supabaseId, not by the local player id.
        until { stored("tournaments").single().let { it["status"] == "Completed" && it["winner_player_id"] == cat.supabaseId } }
    }
}
