package com.example.viewmodel

import com.example.app
import com.example.data.CrudResult
import com.example.data.LocogameRepository
import com.example.data.LoungeEntity
import com.example.data.MatchEntity
import com.example.data.PlayerEntity
import com.example.data.StationEntity
import com.example.data.findVisibleRemoteLounge
import com.example.stubs.SupabaseStandIn
import com.example.waitUntil
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocoViewModelTest {
    private lateinit var userId: String
    private lateinit var lounge: String

    /**
     * The callback stores its result in r; waitUntil polls until it is set, so the !! only runs
     * after a result has arrived.
     */
    private fun <T> result(call: ((CrudResult<T>) -> Unit) -> Unit): CrudResult<T> {
        var r: CrudResult<T>? = null
        call { r = it }
        waitUntil { r != null }
        return r!!
    }

    private fun row(table: String, vararg values: Pair<String, Any?>) = SupabaseStandIn.insert(table, mapOf(*values))["id"] as String

    // The owner signs in; their lounge "Arena" is on the server with an "owner" membership.
    @Before
    fun ownerWithLounge() {
        SupabaseStandIn.start()
        SupabaseStandIn.reset()
        val auth = AuthViewModel(app)
        auth.signUp("owner@arena.test", "secret1")
        waitUntil { auth.currentUser.value != null }
        userId = auth.currentUser.value!!.id
        lounge = row("lounges", "owner_user_id" to userId, "name" to "Arena", "slug" to "arena")
        row("memberships", "lounge_id" to lounge, "user_id" to userId, "role" to "owner")
    }

    private fun startedViewModel() = LocoViewModel(app).also { vm ->
        vm.initializeLoungeForUser(userId, "Lounge Owner", "owner@arena.test")
        // Readiness, the lounge and the roles arrive separately, so all three are awaited.
        waitUntil { vm.isAppReady.value && vm.currentLounge.value != null && vm.membershipRoles.value.isNotEmpty() }
    }

    /**
     * No created_at is given here, unlike in the screen tests.
     */
    private fun match(a: String, b: String, sa: Int, sb: Int, game: String) = row(
        "matches", "lounge_id" to lounge, "game_id" to game, "player_a_id" to a, "player_b_id" to b, "score_a" to sa,
        "score_b" to sb, "winner_player_id" to (if (sa > sb) a else if (sb > sa) b else null), "created_by" to userId
    )

    @Test
    fun initialisesForOwnerAndSyncsTheirLounge() {
        val game = row("games", "lounge_id" to lounge, "name" to "FIFA", "category" to "Sports")
        val ann = row("players", "lounge_id" to lounge, "name" to "Ann", "nickname" to "a", "public_slug" to "ann")
        val bob = row("players", "lounge_id" to lounge, "name" to "Bob", "nickname" to "b", "public_slug" to "bob")
        match(ann, bob, 2, 1, game)
        val vm = startedViewModel()
        assertEquals("Arena", vm.currentLounge.value!!.name)
        assertNull(vm.appError.value)
        assertEquals(listOf("Arena"), vm.allLounges.value.map { it.name })
        // Matches and players sync after the lounge, so they need their own wait.
        waitUntil { vm.allMatches.value.size == 1 && vm.allPlayers.value.size == 2 }
        assertEquals(listOf("FIFA"), vm.allGames.value.map { it.name })
        assertEquals("owner", vm.membershipRoles.value[userId])
    }

    @Test
    fun addsUpdatesAndDeletesAPlayer() {
        val vm = startedViewModel()
        val ann = (result { vm.addPlayerWithResult("Ann", "ace", it) } as CrudResult.Success).data
        result { vm.updatePlayerWithResult(ann.copy(nickname = "queen"), it) }
        assertEquals("queen", SupabaseStandIn.rows("players").single()["nickname"])
        result { vm.deletePlayerWithResult(ann, it) }
        // A player delete only sets is_active to false and keeps the row, yet the player leaves
        // the view model's list.
        assertEquals(false, SupabaseStandIn.rows("players").single()["is_active"])
        waitUntil { vm.allPlayers.value.isEmpty() }
    }

    @Test
    fun addsUpdatesAndDeletesAGame() {
        val vm = startedViewModel()
        val game = (result { vm.addGameWithResult("Tekken", "Fighting", "", it) } as CrudResult.Success).data
        result { vm.updateGameWithResult(game.copy(name = "Tekken 8"), it) }
        assertEquals(listOf("Tekken 8"), vm.allGames.value.map { it.name })
        result { vm.deleteGameWithResult(game, it) }
        // A game delete removes the server row itself.
        assertTrue(SupabaseStandIn.rows("games").isEmpty() && vm.allGames.value.isEmpty())
    }

    @Test
    fun addsUpdatesAndDeletesAStation() {
        val vm = startedViewModel()
        val station = (result { vm.addStationWithResult("PS5 #1", "PS5", it) } as CrudResult.Success).data
        result { vm.updateStationWithResult(station.copy(status = "In Use"), it) }
        waitUntil { vm.allStations.value.single().status == "In Use" }
        result { vm.deleteStationWithResult(station, it) }
        assertTrue(SupabaseStandIn.rows("stations").isEmpty())
    }

    @Test
    fun playerStatsAfterSeveralMatches() {
        val game = row("games", "lounge_id" to lounge, "name" to "FIFA", "category" to "Sports")
        val ann = row("players", "lounge_id" to lounge, "name" to "Ann", "nickname" to "a", "public_slug" to "ann")
        val bob = row("players", "lounge_id" to lounge, "name" to "Bob", "nickname" to "b", "public_slug" to "bob")
        // Ann scores W 3:1, D 1:1, W 2:0 and W 4:2. That gives her 3W 0L 1D, 3 * 3 + 1 = 10
        // points, 10 goals scored and 4 conceded, with her last two matches being wins.
        listOf(3 to 1, 1 to 1, 2 to 0, 4 to 2).forEach { (a, b) -> match(ann, bob, a, b, game) }
        val vm = startedViewModel()
        waitUntil { vm.playerStats.value.firstOrNull()?.matchesPlayed == 4 }
        // Destructuring assumes Ann is sorted ahead of Bob.
        val (first, second) = vm.playerStats.value
        assertEquals(listOf("Ann", 3, 0, 1, 10, 4, 10, 2), with(first) { listOf(name, wins, losses, draws, points, goalsConceded, goalsScored, currentStreak) })
        assertEquals(listOf("Bob", 0, 3, 1), with(second) { listOf(name, wins, losses, points) })
    }

    @Test
    fun linkedProfileJoinsPlatformPlayersOnce() {
        val vm = startedViewModel()
        // The profile is created twice, but the asserts below expect one player row.
        repeat(2) {
            var ok: Boolean? = null
            vm.createLinkedPlayerProfile(userId, "Olive", "boss") { success, _ -> ok = success }
            waitUntil { ok == true }
        }
        assertEquals(1, SupabaseStandIn.rows("players").size)
        assertTrue(vm.platformPlayers.value.single().let { it.userId == userId && it.isLinked })
        // the owner keeps their role in the lounge
        assertEquals(listOf("owner"), SupabaseStandIn.rows("memberships").map { it["role"] })
    }

    @Test
    fun secondClientsChangeArrivesThroughRealtime() {
        val vm = startedViewModel()
        Thread.sleep(500) // the channel join reaches the stand-in
        row("players", "lounge_id" to lounge, "name" to "Cleo", "nickname" to "c", "public_slug" to "cleo")
        waitUntil { vm.allPlayers.value.any { it.name == "Cleo" } }
    }

    @Test
    fun visibleLoungeFoundByIdBeforeName() {
        val east = row("lounges", "owner_user_id" to userId, "name" to "Arena", "slug" to "arena-east")
        // Two lounges are named "Arena", so only the supabaseId can pick "arena-east".
        val found = runBlocking { findVisibleRemoteLounge(LocogameRepository().api, LoungeEntity(name = "Arena", location = "", supabaseId = east)) }
        assertEquals(east, found?.id)
    }

    @Test
    fun failedWriteSetsTheErrorMessage() {
        val vm = startedViewModel()
        // No server row carries this random supabaseId, so the update has to fail.
        val ghost = StationEntity(id = 999, name = "Gone", type = "PS5", loungeId = vm.currentLoungeId.value!!, supabaseId = UUID.randomUUID().toString())
        val r = result { vm.updateStationWithResult(ghost, it) }
        assertEquals(CrudResult.Error("Station update failed on server."), r)
        assertEquals("Station update failed on server.", vm.crudErrorMessage.value)
        assertEquals(false, vm.isCrudLoading.value)
    }

    @Test
    fun winStreaksAndPoints() {
        val repo = LocogameRepository()
        val p = PlayerEntity(id = 1, name = "Ann", nickname = "a")
        // W W W L W W D W, given out of order: the streaks follow the match times
        val winners = listOf(1, 1, 1, 2, 1, 1, null, 1)
        val matches = winners.mapIndexed { i, w -> MatchEntity(gameId = 1, player1Id = 1, player2Id = 2, score1 = 1, score2 = 0, winnerId = w, timestampMs = i * 1000L, loungeId = 1) }
        val stats = repo.calculatePlayerStats(p, matches.reversed(), 1)
        // Wins are 6, losses 1 and draws 1. The last match is a win after the draw, so the current
        // streak is 1. The opening three wins are the longest streak. Points are 6 * 3 + 1 = 19.
        assertEquals(listOf(6, 1, 1, 1, 3, 19), with(stats) { listOf(wins, losses, draws, currentStreak, longestStreak, points) })
    }

    @Test
    fun loungePickedAtStart() {
        val own = LoungeEntity(id = 1, name = "Own", location = "", ownerId = "u")
        val joined = LoungeEntity(id = 2, name = "Joined", location = "", ownerId = "x")
        val linked = listOf(PlayerEntity(name = "Me", nickname = "me", loungeId = 2, userId = "u", isLinked = true))
        // Lounge 2 is in the list, so the given id is kept.
        assertEquals(2, pickInitialLounge(2, listOf(own, joined), linked, "u"))
        // Id 7 is unknown, so the choice falls back to lounge 1, whose owner is "u".
        assertEquals(1, pickInitialLounge(7, listOf(own, joined), linked, "u"))
        // With no id and no owned lounge, the lounge of the user's linked player, 2, is taken.
        assertEquals(2, pickInitialLounge(null, listOf(joined), linked, "u"))
        // Nothing owned and no linked player gives null.
        assertNull(pickInitialLounge(null, listOf(joined), emptyList(), "u"))
    }
}
