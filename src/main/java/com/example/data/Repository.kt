package com.example.data

import com.example.core.i18n.I18n
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Log tag shared by code in this file.
 */
private const val TAG = "LocoRepo"

/**
 * In-memory cache of the Supabase project: one StateFlow per table, holding entities with local Int
 * ids and their `supabaseId` links. Every write goes to the server first and then into the cache;
 * the sync* calls replace a lounge's rows with the server's.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class LocogameRepository(
    internal val api: SupabaseDataApi = SupabaseClient.retrofit.create(SupabaseDataApi::class.java)
) {
    // The signed-in user; set by LocoViewModel when it initialises.
    @Volatile
    var currentUserId: String = ""

    internal val _lounges = MutableStateFlow<List<LoungeEntity>>(emptyList())
    internal val _players = MutableStateFlow<List<PlayerEntity>>(emptyList())
    internal val _games = MutableStateFlow<List<GameEntity>>(emptyList())
    internal val _matches = MutableStateFlow<List<MatchEntity>>(emptyList())
    internal val _stations = MutableStateFlow<List<StationEntity>>(emptyList())
    internal val _tournaments = MutableStateFlow<List<TournamentEntity>>(emptyList())
    internal val _managers = MutableStateFlow<List<ManagerEntity>>(emptyList())
    internal val _notifications = MutableStateFlow<List<NotificationEntity>>(emptyList())

    val allLounges: StateFlow<List<LoungeEntity>> = _lounges
    val allPlayers: StateFlow<List<PlayerEntity>> = _players
    val allGames: StateFlow<List<GameEntity>> = _games
    val allMatches: StateFlow<List<MatchEntity>> = _matches

    // --- Local ids: one Int per Supabase uuid, stable for the life of the repository ---

    private val localIds = HashMap<String, Int>()
    private val supabaseIds = HashMap<Int, String>()

    @Synchronized
    internal fun localId(supabaseId: String): Int = localIds.getOrPut(supabaseId) {
        (localIds.size + 1).also { supabaseIds[it] = supabaseId }
    }

    // Blank when the id was never seen (an entity not yet on the server).
    @Synchronized
    internal fun supabaseIdOf(localId: Int?): String = localId?.let { supabaseIds[it] } ?: ""

    // --- Entity <-> DTO conversions ---

    internal fun toEntity(r: SupabaseLoungeResponse) = LoungeEntity(
        id = localId(r.id),
        name = r.name,
        location = r.location ?: "",
        description = r.description ?: "",
        logoUrl = r.logo_url ?: "",
        coverUrl = r.cover_url ?: "",
        ownerId = r.owner_user_id,
        subscriptionName = normalizeSubscriptionName(r.subscription_name),
        isSuspended = r.is_suspended,
        supabaseId = r.id,
        slug = r.slug
    )

    internal fun toEntity(r: SupabasePlayerWithUserResponse) = PlayerEntity(
        id = localId(r.id),
        name = r.name,
        nickname = r.nickname,
        // The reads carry no country; a synced row keeps the country it had in the cache.
        country = _players.value.find { it.supabaseId == r.id }?.country ?: "Global",
        loungeId = localId(r.lounge_id),
        profilePhotoUrl = r.profile_photo_url ?: "",
        userId = r.user_id ?: "",
        isLinked = r.user_id != null,
        isActive = r.is_active,
        supabaseId = r.id
    )

    // The insert/patch answer carries no user_id, so the caller says whose profile it is.
    internal fun toEntity(r: SupabasePlayerResponse, userId: String) = PlayerEntity(
        id = localId(r.id),
        name = r.name,
        nickname = r.nickname,
        loungeId = localId(r.lounge_id),
        profilePhotoUrl = r.profile_photo_url ?: "",
        userId = userId,
        isLinked = userId.isNotBlank(),
        isActive = r.is_active,
        supabaseId = r.id
    )

    internal fun toEntity(r: SupabaseGameResponse) = GameEntity(
        id = localId(r.id),
        name = r.name,
        category = r.category,
        coverUrl = r.icon_url ?: "",
        supabaseId = r.id
    )

    internal fun toEntity(r: SupabaseMatchResponse) = MatchEntity(
        id = localId(r.id),
        gameId = localId(r.game_id),
        player1Id = localId(r.player_a_id),
        player2Id = localId(r.player_b_id),
        score1 = r.score_a,
        score2 = r.score_b,
        faction1 = r.faction_a ?: "",
        faction2 = r.faction_b ?: "",
        faction1Icon = r.faction_a_icon ?: "",
        faction2Icon = r.faction_b_icon ?: "",
        winnerId = r.winner_player_id?.let { localId(it) },
        timestampMs = parseTimestamp(r.created_at),
        loungeId = localId(r.lounge_id),
        teamMetadata = r.team_metadata ?: "",
        paymentMode = r.payment_mode,
        countForRankings = r.count_for_rankings,
        // The server has no tournament column; a synced row keeps the tournament it had in the cache.
        tournamentId = _matches.value.find { it.supabaseId == r.id }?.tournamentId,
        supabaseId = r.id
    )

    internal fun toEntity(r: SupabaseStationResponse) = StationEntity(
        id = localId(r.id),
        name = r.name,
        type = r.type,
        status = r.status,
        loungeId = localId(r.lounge_id),
        supabaseId = r.id
    )

    // Bracket seeds live only in the cache, so a synced row keeps the seeds it had.
    internal fun toEntity(r: SupabaseTournamentResponse) = TournamentEntity(
        id = localId(r.id),
        name = r.name,
        loungeId = localId(r.lounge_id),
        gameId = localId(r.game_id),
        status = r.status,
        winnerId = r.winner_player_id?.let { localId(it) },
        bracketSeeds = _tournaments.value.find { it.supabaseId == r.id }?.bracketSeeds ?: "",
        supabaseId = r.id
    )

    internal fun toEntity(r: SupabaseManagerInviteResponse) = ManagerEntity(
        id = localId(r.id),
        name = r.name,
        email = r.email,
        loungeId = localId(r.lounge_id),
        inviteCode = r.invite_code,
        isAccepted = r.is_accepted,
        supabaseId = r.id
    )

    internal fun toEntity(r: SupabaseNotificationResponse) = NotificationEntity(
        id = localId(r.id),
        loungeId = localId(r.lounge_id),
        playerSupabaseId = r.player_id,
        title = r.title,
        message = r.body,
        type = r.type,
        timestampMs = parseTimestamp(r.created_at),
        isRead = r.is_read,
        supabaseId = r.id
    )

    // created_at is ISO-8601 with an offset; an unreadable value counts as now.
    internal fun parseTimestamp(createdAt: String): Long =
        runCatching { OffsetDateTime.parse(createdAt).toInstant().toEpochMilli() }
            .getOrDefault(System.currentTimeMillis())

    fun generatePublicSlug(name: String): String {
        val base = name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifBlank { "player" }
        return "$base-${UUID.randomUUID().toString().take(6)}"
    }

    // Replaces the rows that `stale` selects with `fresh`, keeping the other rows.
    private fun <T> MutableStateFlow<List<T>>.replaceWhere(stale: (T) -> Boolean, fresh: List<T>) {
        value = value.filterNot(stale) + fresh
    }

    // Puts `item` in place of the row with the same id, or appends it.
    private fun <T> MutableStateFlow<List<T>>.upsert(item: T, id: (T) -> Int) {
        value = if (value.any { id(it) == id(item) }) value.map { if (id(it) == id(item)) item else it } else value + item
    }

    // --- Lounges ---

    fun getAllLounges(): Flow<List<LoungeEntity>> = _lounges

    fun getLoungesByOwner(ownerId: String): Flow<List<LoungeEntity>> =
        LocogameRepositoryLoungesByOwnerFlow(_lounges, ownerId)

    suspend fun getLoungeSupabaseId(loungeId: Int): String =
        _lounges.value.find { it.id == loungeId }?.supabaseId?.ifBlank { null }
            ?: supabaseIdOf(loungeId).ifBlank { throw IllegalStateException("Unknown lounge $loungeId") }

    /**
     * The lounges the app knows: every visible lounge plus the user's own (suspended ones too).
     */
    suspend fun syncLounges(userId: String) {
        val visible = fetchRemoteLounges(api)
        val owned = if (userId.isNotBlank()) api.getLoungesForOwner("eq.$userId") else emptyList()
        _lounges.value = (owned + visible).distinctBy { it.id }.map { toEntity(it) }
    }

    // --- Onboarding: manager access ---

    /**
     * Accepts the open manager invite with this code, in any lounge, and gives the user the
     * "manager" role there. Returns that lounge.
     */
    suspend fun activateManagerInvite(code: String, userId: String): LoungeEntity {
        val invite = api.getManagerInvitesForLounge("not.is.null") // every lounge's invites
            .firstOrNull { it.invite_code.equals(code, ignoreCase = true) && !it.is_accepted }
            ?: throw IllegalArgumentException("Invalid or already used invite code.")
        api.updateManagerInvite("eq.${invite.id}", SupabaseManagerInvitePatch(is_accepted = true))
        api.createMembership(SupabaseMembershipInsert(lounge_id = invite.lounge_id, user_id = userId, role = "manager"))
        syncLounges(userId)
        return _lounges.value.first { it.supabaseId == invite.lounge_id }
    }

    /**
     * Server first: the lounge's fields, and its plan when that changed (a completed purchase).
     */
    suspend fun updateLounge(lounge: LoungeEntity) {
        val remote = updateLoungeRemote(api, lounge.supabaseId, lounge).firstOrNull()
            ?: throw IllegalStateException("Lounge update failed on server.")
        val before = _lounges.value.find { it.id == lounge.id }
        if (before != null && before.subscriptionName != lounge.subscriptionName) {
            updateLoungeSubscriptionForLounge(api, lounge.supabaseId, lounge.subscriptionName)
        }
        _lounges.upsert(lounge.copy(slug = remote.slug)) { it.id }
    }

    // --- Players ---

    fun getPlayersForLounge(loungeId: Int): Flow<List<PlayerEntity>> = PlayersForLoungeFlow(_players, loungeId)

    fun getPlayersByUser(userId: String): Flow<List<PlayerEntity>> = LocogameRepositoryPlayersByUserMap(_players, userId)

    fun getPlayerById(playerId: Int): Flow<PlayerEntity?> = LocogameRepositoryPlayerByIdMap(_players, playerId)

    suspend fun syncPlayersForLounge(loungeId: Int) {
        val remote = api.getPlayersForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _players.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    // The user's own profiles in every lounge.
    suspend fun syncPlayersForUser(userId: String) {
        val remote = api.getPlayersByUserId("eq.$userId").map { toEntity(it) }
        val ids = remote.map { it.id }.toSet()
        _players.replaceWhere({ it.id in ids }, remote)
    }

    suspend fun addPlayer(loungeId: Int, name: String, nickname: String): PlayerEntity {
        val draft = PlayerEntity(name = name, nickname = nickname, loungeId = loungeId)
        val created = toEntity(createPlayerInSupabase(draft, getLoungeSupabaseId(loungeId)), "")
        _players.upsert(created) { it.id }
        return created
    }

    suspend fun updatePlayer(player: PlayerEntity): PlayerEntity {
        updatePlayerRemote(api, player.supabaseId, player).firstOrNull()
            ?: throw IllegalStateException("Player update failed on server.")
        _players.upsert(player) { it.id }
        return player
    }

    // Players are deactivated, not deleted, so their matches keep both sides.
    suspend fun deletePlayer(player: PlayerEntity) {
        deactivatePlayerRecord(api, player.supabaseId)
        _players.upsert(player.copy(isActive = false)) { it.id }
    }

    /**
     * The user's own profile in a lounge: the self-linked player already there, else a new remote
     * profile plus a "player" membership (unless the user already has a role in that lounge).
     */
    suspend fun addLinkedPlayerProfile(userId: String, name: String, nickname: String, loungeId: Int): PlayerEntity {
        val loungeSupabaseId = getLoungeSupabaseId(loungeId)
        val existing = fetchExistingSelfLinkedPlayer(loungeSupabaseId, userId).firstOrNull()
        val player = if (existing != null) {
            toEntity(existing)
        } else {
            val created = createRemotePlayerProfile(api, loungeSupabaseId, name, nickname, generatePublicSlug(name), userId)
            if (LoungeMembershipRolesLambda(loungeSupabaseId)(api).none { it.user_id == userId }) {
                createLinkedPlayerMembership(api, loungeSupabaseId, userId)
            }
            toEntity(created, userId)
        }
        _players.upsert(player) { it.id }
        return player
    }

    // --- Games (the lounge's own plus the platform catalog) ---

    suspend fun syncGamesForLounge(loungeId: Int) {
        val remote = api.getGamesForLounge("(lounge_id.eq.${getLoungeSupabaseId(loungeId)},lounge_id.is.null)")
        _games.value = remote.filter { it.is_active }.map { toEntity(it) }
    }

    suspend fun addGame(loungeId: Int, name: String, category: String, coverUrl: String): GameEntity {
        val created = api.createGame(
            SupabaseGameInsert(lounge_id = getLoungeSupabaseId(loungeId), name = name, category = category, icon_url = coverUrl.ifBlank { null })
        ).firstOrNull() ?: throw IllegalStateException("Game creation failed on server.")
        return toEntity(created).also { game -> _games.upsert(game) { it.id } }
    }

    suspend fun updateGame(game: GameEntity): GameEntity =
        toEntity(updateGameOnServer(api, game)).also { updated -> _games.upsert(updated) { it.id } }

    suspend fun deleteGame(game: GameEntity) {
        deleteGameRecord(api, game)
        _games.value = _games.value.filterNot { it.id == game.id }
    }

    // --- Matches ---

    fun getMatchesForLounge(loungeId: Int): Flow<List<MatchEntity>> = MatchesForLoungeFlow(_matches, loungeId)

    fun getMatchesForGame(loungeId: Int, gameId: Int): Flow<List<MatchEntity>> = MatchesForGameFlow(_matches, loungeId, gameId)

    // Ranked matches of a lounge.
    fun getRankedMatchesForLounge(loungeId: Int): Flow<List<MatchEntity>> = LocogameRepositoryRankedMatchesFlow(_matches, loungeId)

    suspend fun syncMatchesForLounge(loungeId: Int) {
        val remote = api.getMatchesForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _matches.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    // --- Stations ---

    fun getStationsForLounge(loungeId: Int): Flow<List<StationEntity>> = StationsForLoungeFlow(_stations, loungeId)

    suspend fun syncStationsForLounge(loungeId: Int) {
        val remote = api.getStationsForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _stations.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    suspend fun addStation(loungeId: Int, name: String, type: String): StationEntity {
        val created = api.createStation(
            SupabaseStationInsert(lounge_id = getLoungeSupabaseId(loungeId), name = name, type = type, created_by = currentUserId)
        ).firstOrNull() ?: throw IllegalStateException("Station creation failed on server.")
        return toEntity(created).also { station -> _stations.upsert(station) { it.id } }
    }

    suspend fun updateStation(station: StationEntity): StationEntity {
        val updated = api.updateStation(
            "eq.${station.supabaseId}",
            SupabaseStationPatch(name = station.name, type = station.type, status = station.status)
        ).firstOrNull() ?: throw IllegalStateException("Station update failed on server.")
        return toEntity(updated).also { s -> _stations.upsert(s) { it.id } }
    }

    suspend fun deleteStation(station: StationEntity) {
        api.deleteStation("eq.${station.supabaseId}")
        _stations.value = _stations.value.filterNot { it.id == station.id }
    }

    // --- Tournaments ---

    fun getTournamentsForLounge(loungeId: Int): Flow<List<TournamentEntity>> = TournamentsForLoungeFlow(_tournaments, loungeId)

    suspend fun syncTournamentsForLounge(loungeId: Int) {
        val remote = api.getTournamentsForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _tournaments.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    suspend fun updateTournament(tournament: TournamentEntity) {
        api.updateTournament(
            "eq.${tournament.supabaseId}",
            SupabaseTournamentPatch(
                name = tournament.name,
                status = tournament.status,
                winner_player_id = supabaseIdOf(tournament.winnerId).ifBlank { null }
            )
        ).firstOrNull() ?: throw IllegalStateException("Tournament update failed on server.")
        _tournaments.upsert(tournament) { it.id }
    }

    // The server has no seeds column; the seeds are kept in the cache.
    suspend fun updateTournamentBracketSeeds(tournamentId: Int, seedsJson: String) {
        _tournaments.value = _tournaments.value.map { if (it.id == tournamentId) it.copy(bracketSeeds = seedsJson) else it }
    }

    // --- Managers (the lounge's manager invites) ---

    fun getManagersForLounge(loungeId: Int): Flow<List<ManagerEntity>> = ManagersForLoungeFlow(_managers, loungeId)

    suspend fun syncManagersForLounge(loungeId: Int) {
        val remote = api.getManagerInvitesForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _managers.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    // --- Lounge admin: lounges, manager invites, payment approval, tournaments ---

    // Server first: the lounge, then its owner's "owner" membership. A blank slug is made from the name.
    suspend fun createLounge(ownerId: String, lounge: LoungeEntity, slug: String): LoungeEntity {
        val created = api.createLoungeResponse(ownerId, lounge, slug.ifBlank { generatePublicSlug(lounge.name) })
        api.addOwnerMembership(created, ownerId)
        return toEntity(created).also { l -> _lounges.upsert(l) { it.id } }
    }

    // The server deletes the lounge's rows with it; the cache drops them too.
    suspend fun deleteLounge(lounge: LoungeEntity) {
        api.deleteLounge("eq.${lounge.supabaseId}")
        _lounges.value = _lounges.value.filterNot { it.id == lounge.id }
        _players.value = _players.value.filterNot { it.loungeId == lounge.id }
        _matches.value = _matches.value.filterNot { it.loungeId == lounge.id }
        _stations.value = _stations.value.filterNot { it.loungeId == lounge.id }
        _tournaments.value = _tournaments.value.filterNot { it.loungeId == lounge.id }
        _managers.value = _managers.value.filterNot { it.loungeId == lounge.id }
        _notifications.value = _notifications.value.filterNot { it.loungeId == lounge.id }
    }

    suspend fun inviteManager(loungeId: Int, name: String, email: String, inviteCode: String): ManagerEntity {
        val created = api.createManagerInvite(
            SupabaseManagerInviteInsert(lounge_id = getLoungeSupabaseId(loungeId), name = name, email = email, invite_code = inviteCode, created_by = currentUserId)
        ).firstOrNull() ?: throw IllegalStateException("Manager invite failed on server.")
        return toEntity(created).also { m -> _managers.upsert(m) { it.id } }
    }

    // The request becomes approved and its lounge moves to the plan it paid for.
    suspend fun approvePaymentRequest(request: PaymentRequestResponse) {
        approvePaymentRequestStatus(api, request.id, OffsetDateTime.now().toString())
        updateLoungeSubscriptionForLounge(api, request.lounge_id, request.plan).forEach { r -> _lounges.upsert(toEntity(r)) { it.id } }
    }

    suspend fun createTournament(loungeId: Int, name: String, game: GameEntity): TournamentEntity {
        val created = api.createTournament(
            SupabaseTournamentInsert(lounge_id = getLoungeSupabaseId(loungeId), game_id = game.supabaseId, name = name, created_by = currentUserId)
        ).firstOrNull() ?: throw IllegalStateException("Tournament creation failed on server.")
        return toEntity(created).also { t -> _tournaments.upsert(t) { it.id } }
    }

    // --- Notifications: those of the current user's own players ---

    @Suppress("UNCHECKED_CAST")
    fun getNotificationsForLounge(loungeId: Int): Flow<List<NotificationEntity>> =
        _players.transformLatest(NotificationsForLoungeFlatMap(this, currentUserId, loungeId)) as Flow<List<NotificationEntity>>

    suspend fun syncNotificationsForLounge(loungeId: Int) {
        val remote = api.getNotificationsForLounge("eq.${getLoungeSupabaseId(loungeId)}")
        _notifications.replaceWhere({ it.loungeId == loungeId }, remote.map { toEntity(it) })
    }

    suspend fun markNotificationAsRead(notificationId: Int) {
        val notification = _notifications.value.find { it.id == notificationId } ?: return
        api.updateNotification("eq.${notification.supabaseId}", SupabaseNotificationPatch(is_read = true))
        _notifications.upsert(notification.copy(isRead = true)) { it.id }
    }

    suspend fun deleteNotification(notification: NotificationEntity) {
        api.deleteNotification("eq.${notification.supabaseId}")
        _notifications.value = _notifications.value.filterNot { it.id == notification.id }
    }

    // --- Stats ---

    /**
     * Stats of `playerId` over `matches` (the player's matches): a match with no winner is a draw;
     * points are 3 a win and 1 a draw; the current streak is the run of wins up to the latest match,
     * the longest streak the longest such run.
     */
    fun calculatePlayerStats(player: PlayerEntity, matches: List<MatchEntity>, playerId: Int): PlayerStats {
        var wins = 0
        var losses = 0
        var draws = 0
        var scored = 0
        var conceded = 0
        var streak = 0
        var longest = 0
        for (match in matches.sortedWith(MatchTimestampComparator())) {
            val isPlayer1 = match.player1Id == playerId
            scored += if (isPlayer1) match.score1 else match.score2
            conceded += if (isPlayer1) match.score2 else match.score1
            when (match.winnerId) {
                null -> { draws++; streak = 0 }
                playerId -> { wins++; streak++; longest = maxOf(longest, streak) }
                else -> { losses++; streak = 0 }
            }
        }
        return PlayerStats(
            playerId = playerId,
            name = player.name,
            nickname = player.nickname,
            matchesPlayed = matches.size,
            wins = wins,
            losses = losses,
            draws = draws,
            goalsScored = scored,
            goalsConceded = conceded,
            currentStreak = streak,
            longestStreak = longest,
            points = wins * 3 + draws,
            loungeId = player.loungeId
        )
    }

    /**
     * Stats of the lounge's active players over its ranked matches, most wins first, then fewest
     * losses.
     */
    fun getAllPlayerStats(loungeId: Int): Flow<List<PlayerStats>> =
        combine(getPlayersForLounge(loungeId), getRankedMatchesForLounge(loungeId)) { players, matches ->
            players.map { player ->
                calculatePlayerStats(player, matches.filter { it.player1Id == player.id || it.player2Id == player.id }, player.id)
            }.sortedWith(LossesThenComparator(WinsDescendingComparator()))
        }

    // Per-game leaderboard (players with a match in that game).
    fun getGamePlayerStats(loungeId: Int, gameId: Int): Flow<List<PlayerStats>> =
        combine(LocogameRepositoryGamePlayerStatsFlow(_players, loungeId), getRankedMatchesForLounge(loungeId)) { players, matches ->
            LocogameRepositoryGamePlayerStats(gameId, this)(players, matches)
        }

    // --- City leaderboard ---

    suspend fun getCityLeaderboard(city: String?): List<CityLeaderboardRow> =
        api.getCityLeaderboard(CityLeaderboardRequest(city_filter = city))

    // --- Recorded matches and their notifications, claim codes ---

    // Notification type -> its title, a key of I18n.
    private val matchNotificationTitles = mapOf(
        "top_10" to "🎉 Top 10 Entry!",
        "number_1" to "👑 New Number 1!",
        "streak" to "🔥 Win Streak!",
        "badge" to "🎖️ Badge Unlocked!"
    )

    /**
     * Server first; the cache keeps the match's tournament id. Then the notifications the match
     * earns its two players.
     */
    suspend fun addMatch(match: MatchEntity): MatchEntity {
        val before = getAllPlayerStats(match.loungeId).first()
        val created = api.createMatch(
            SupabaseMatchInsert(
                lounge_id = getLoungeSupabaseId(match.loungeId),
                game_id = supabaseIdOf(match.gameId),
                player_a_id = supabaseIdOf(match.player1Id),
                player_b_id = supabaseIdOf(match.player2Id),
                score_a = match.score1,
                score_b = match.score2,
                faction_a = match.faction1.ifBlank { null },
                faction_b = match.faction2.ifBlank { null },
                faction_a_icon = match.faction1Icon.ifBlank { null },
                faction_b_icon = match.faction2Icon.ifBlank { null },
                payment_mode = match.paymentMode,
                count_for_rankings = match.countForRankings,
                winner_player_id = supabaseIdOf(match.winnerId).ifBlank { null },
                created_by = currentUserId
            )
        ).firstOrNull() ?: throw IllegalStateException("Match creation failed on server.")
        val saved = toEntity(created).copy(tournamentId = match.tournamentId)
        _matches.upsert(saved) { it.id }
        notifyMatchAchievements(before, saved)
        return saved
    }

    suspend fun updateMatch(match: MatchEntity): MatchEntity {
        val before = getAllPlayerStats(match.loungeId).first()
        val updated = api.updateMatch(
            "eq.${match.supabaseId}",
            SupabaseMatchPatch(
                game_id = supabaseIdOf(match.gameId),
                player_a_id = supabaseIdOf(match.player1Id),
                player_b_id = supabaseIdOf(match.player2Id),
                score_a = match.score1,
                score_b = match.score2,
                faction_a = match.faction1,
                faction_b = match.faction2,
                faction_a_icon = match.faction1Icon,
                faction_b_icon = match.faction2Icon,
                payment_mode = match.paymentMode,
                count_for_rankings = match.countForRankings,
                winner_player_id = supabaseIdOf(match.winnerId).ifBlank { null }
            )
        ).firstOrNull() ?: throw IllegalStateException("Match update failed on server.")
        val saved = toEntity(updated).copy(tournamentId = match.tournamentId)
        _matches.upsert(saved) { it.id }
        notifyMatchAchievements(before, saved)
        return saved
    }

    suspend fun deleteMatch(match: MatchEntity) {
        api.deleteMatch("eq.${match.supabaseId}")
        _matches.value = _matches.value.filterNot { it.id == match.id }
    }

    private suspend fun notifyMatchAchievements(before: List<PlayerStats>, match: MatchEntity) {
        val after = getAllPlayerStats(match.loungeId).first()
        val loungeSupabaseId = getLoungeSupabaseId(match.loungeId)
        matchNotifications(before, after, listOf(match.player1Id, match.player2Id)).forEach { (playerId, type, body) ->
            api.createNotification(
                SupabaseNotificationInsert(
                    lounge_id = loungeSupabaseId,
                    player_id = supabaseIdOf(playerId),
                    type = type,
                    title = I18n.tr(matchNotificationTitles.getValue(type)),
                    body = body
                )
            )
        }
        syncNotificationsForLounge(match.loungeId)
    }

    /**
     * The notifications (player id, type, body) a saved match earns `playerIds`, from the lounge's
     * stats in leaderboard order before and after it; only players with a match are ranked. A player
     * who becomes number 1 gets "number_1" instead of "top_10"; "streak" when a run of 3 or more wins
     * grew; "badge" when a reputation badge unlocked.
     */
    internal fun matchNotifications(before: List<PlayerStats>, after: List<PlayerStats>, playerIds: List<Int>): List<Triple<Int, String, String>> {
        val rankedBefore = before.filter { it.matchesPlayed > 0 }
        val rankedAfter = after.filter { it.matchesPlayed > 0 }
        return playerIds.distinct().flatMap { id ->
            val old = rankedBefore.find { it.playerId == id }
            val new = rankedAfter.find { it.playerId == id } ?: return@flatMap emptyList()
            val rankBefore = rankedBefore.indexOf(old)
            val rankAfter = rankedAfter.indexOf(new)
            val badgesBefore = old?.let { ReputationBadge.calculateBadgesForPlayer(it, it.longestStreak) }.orEmpty()
            val unlocked = ReputationBadge.calculateBadgesForPlayer(new, new.longestStreak) - badgesBefore.toSet()
            listOfNotNull(
                when {
                    rankAfter == 0 && rankBefore != 0 -> Triple(id, "number_1", "${new.nickname} is now number 1 in the lounge")
                    rankAfter < 10 && rankBefore !in 0..9 -> Triple(id, "top_10", "${new.nickname} entered the top 10 at #${rankAfter + 1}")
                    else -> null
                },
                if (new.currentStreak >= 3 && new.currentStreak > (old?.currentStreak ?: 0)) {
                    Triple(id, "streak", "${new.nickname} has won ${new.currentStreak} in a row")
                } else null,
                unlocked.lastOrNull()?.let { Triple(id, "badge", "${new.nickname} unlocked ${it.name}") }
            )
        }
    }

    /**
     * Links the code's player to the signed-in user (the claim-profile edge function), then loads
     * the user's lounges and profiles again. The function's error text becomes the message.
     */
    suspend fun claimProfile(claimCode: String): ClaimProfileResponse {
        val claimed = try {
            claimProfileWithCode(api, claimCode)
        } catch (e: HttpException) {
            val error = runCatching { JSONObject(e.response()?.errorBody()?.string() ?: "").getString("error") }.getOrNull()
            throw IllegalStateException(error ?: "Could not claim the profile (${e.code()}).")
        }
        syncLounges(currentUserId)
        syncPlayersForUser(currentUserId)
        return claimed
    }
}
