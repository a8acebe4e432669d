/*
 * Holds the selected lounge id and derives every lounge-scoped list from it: each flow restarts
 * through transformLatest when the id changes and is shared eagerly, so its value is current even
 * before a screen collects it. Two collectors started in init react to the same id by syncing that
 * lounge's tables from the server, logging failures instead of throwing. Writes go through
 * launchSafeCrud, which toggles a loading flag, clears the last error and reports Success or Error
 * to the caller. initializeLoungeForUser must succeed before isAppReady turns true.
 */
package com.example.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.ClaimProfileResponse
import com.example.data.CrudResult
import com.example.data.GameEntity
import com.example.data.GenerateClaimCodeResponse
import com.example.data.LocogameRepository
import com.example.data.LoungeEntity
import com.example.data.LoungeMembershipRolesLambda
import com.example.data.ManagerEntity
import com.example.data.MatchEntity
import com.example.data.NotificationEntity
import com.example.data.PaymentRequestInsert
import com.example.data.PaymentRequestResponse
import com.example.data.PlayerEntity
import com.example.data.PlayerStats
import com.example.data.RealtimeManager
import com.example.data.StationEntity
import com.example.data.SupabaseClient
import com.example.data.TournamentEntity
import com.example.data.demoteManagerToPlayer
import com.example.data.generateClaimCodeRemote
import com.example.data.normalizeSubscriptionName
import com.example.data.promoteToManager
import com.example.data.uploadPaymentProofRemote
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.getOfferingsWith
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The current lounge's tables as LocoApp and its screens show them. Selecting a lounge (through
 * `_currentLoungeId`) syncs it from Supabase and joins its realtime channel; every write goes through
 * the repository, server first.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class LocoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created per view model; realtimeManager is disconnected in onCleared.
     */
    internal val repository = LocogameRepository()
    internal val realtimeManager = RealtimeManager()

    /**
     * The single switch for lounge selection: every lounge-scoped flow and both sync collectors
     * follow it, so setting it is enough to change lounges. Null means no lounge is selected.
     */
    internal val _currentLoungeId = MutableStateFlow<Int?>(null)
    val currentLoungeId: StateFlow<Int?> = _currentLoungeId

    /**
     * The last write's error; launchSafeCrud clears it before each write, and it stays set until
     * the next one.
     */
    internal val _crudErrorMessage = MutableStateFlow<String?>(null)
    val crudErrorMessage: StateFlow<String?> = _crudErrorMessage

    /**
     * True only while a launchSafeCrud write is running.
     */
    private val _isCrudLoading = MutableStateFlow(false)
    val isCrudLoading: StateFlow<Boolean> = _isCrudLoading

    /**
     * Turns true only after a successful initializeLoungeForUser and is never set back to false in
     * this class.
     */
    private val _isAppReady = MutableStateFlow(false)
    val isAppReady: StateFlow<Boolean> = _isAppReady

    /**
     * Start-up failure text; cleared on a successful start-up and by retryInit.
     */
    private val _appError = MutableStateFlow<String?>(null)
    val appError: StateFlow<String?> = _appError

    // userId -> "owner" / "manager" / "player" / "super_admin" in the current lounge.
    private val _membershipRoles = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Replaced as a whole by refreshMembershipRoles and left as it was when a refresh fails.
     */
    val membershipRoles: StateFlow<Map<String, String>> = _membershipRoles

    // The signed-in user and the role LocoApp worked out, as given to initializeLoungeForUser.
    internal val _userId = MutableStateFlow("")
    /**
     * Inputs to the allLounges filter; changing either one re-runs loungesOfUser.
     */
    internal val _userRole = MutableStateFlow("")

    private val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Seeded from the active network at creation, then kept current by the callback registered in
     * init.
     */
    private val _isOnline = MutableStateFlow(checkOnline())
    val isOnline: StateFlow<Boolean> = _isOnline
    /**
     * Both events re-read the active network instead of trusting the event's own network, since
     * losing one network can leave another connected.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) { _isOnline.value = checkOnline() }
        override fun onLost(network: Network) { _isOnline.value = checkOnline() }
    }

    /**
     * Recomputed whenever the lounges, players, user, role or selection change; the selection is
     * an input because a selected lounge is always listed.
     */
    val allLounges: StateFlow<List<LoungeEntity>> =
        combine(repository.allLounges, repository.allPlayers, _userId, _userRole, _currentLoungeId, ::loungesOfUser)
            .eagerly(emptyList())

    /**
     * transformLatest cancels the previous lounge's emission when the id changes, so a slow lounge
     * cannot overwrite a newer selection.
     */
    val currentLounge: StateFlow<LoungeEntity?> =
        _currentLoungeId.transformLatest<Int?, Any?> { emitCurrentLounge(this, it) }
            .map { it as LoungeEntity? }.eagerly(null)

    // Every player the app knows, in any lounge, including the user's linked profiles.
    val platformPlayers: StateFlow<List<PlayerEntity>> = repository.allPlayers

    /**
     * The players are emitted as Any? and cast back to a list, an unchecked cast, which is why the
     * warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    val allPlayers: StateFlow<List<PlayerEntity>> =
        _currentLoungeId.transformLatest<Int?, Any?> { emitLoungePlayers(this, it) }
            .map { it as List<PlayerEntity> }.eagerly(emptyList())

    /**
     * Passed straight through from the repository, with no lounge filter applied in this class.
     */
    val allGames: StateFlow<List<GameEntity>> = repository.allGames

    /**
     * Same pattern for each table below: an emit helper fed with this view model and the id,
     * restarted on every id change and shared eagerly with an empty list as the first value.
     */
    val allMatches: StateFlow<List<MatchEntity>> =
        _currentLoungeId.transformLatest<Int?, List<MatchEntity>> { emitMatchesForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    val allStations: StateFlow<List<StationEntity>> =
        _currentLoungeId.transformLatest<Int?, List<StationEntity>> { emitStationsForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    val allTournaments: StateFlow<List<TournamentEntity>> =
        _currentLoungeId.transformLatest<Int?, List<TournamentEntity>> { emitTournamentsForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    val managers: StateFlow<List<ManagerEntity>> =
        _currentLoungeId.transformLatest<Int?, List<ManagerEntity>> { emitManagersForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    // Notifications of the user's own players in the current lounge.
    val notifications: StateFlow<List<NotificationEntity>> =
        _currentLoungeId.transformLatest<Int?, List<NotificationEntity>> { emitNotificationsForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    val playerStats: StateFlow<List<PlayerStats>> =
        _currentLoungeId.transformLatest<Int?, List<PlayerStats>> { emitPlayerStatsForLounge(this@LocoViewModel, it) }.eagerly(emptyList())

    /**
     * Handle on the running start-up, so a new call can cancel it.
     */
    private var initJob: Job? = null

    init {
        // Games, players, matches, roles and realtime of the selected lounge
        viewModelScope.launch { _currentLoungeId.collect(LoungeSyncCollector(this@LocoViewModel)) }
        // ... and the tables LoungeSyncCollector leaves out
        viewModelScope.launch {
            // collect rather than collectLatest: a lounge change waits until the previous lounge's
            // four syncs, run one after another, have finished. Null ids are skipped, so clearing
            // the selection syncs nothing, and each sync fails on its own without stopping the
            // rest.
            _currentLoungeId.filterNotNull().collect { loungeId ->
                syncQuietly("stations") { repository.syncStationsForLounge(loungeId) }
                syncQuietly("tournaments") { repository.syncTournamentsForLounge(loungeId) }
                syncQuietly("notifications") { repository.syncNotificationsForLounge(loungeId) }
                syncQuietly("managers") { repository.syncManagersForLounge(loungeId) }
            }
        }
        // Follows the default network, the one the app's traffic uses; onCleared unregisters the
        // callback.
        connectivity.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * activeNetworkInfo is deprecated, hence the suppression; no active network counts as offline.
     */
    @Suppress("DEPRECATION")
    private fun checkOnline(): Boolean = connectivity.activeNetworkInfo?.isConnected == true

    /**
     * Eagerly starts collecting in viewModelScope at once and keeps going until the view model is
     * cleared, so .value is usable without any collector.
     */
    private fun <T> Flow<T>.eagerly(initial: T): StateFlow<T> = stateIn(viewModelScope, SharingStarted.Eagerly, initial)

    /**
     * CancellationException is rethrown so lounge switches and clearing the view model still
     * cancel the coroutine; any other exception is logged under the given label and swallowed.
     */
    private suspend fun syncQuietly(what: String, sync: suspend () -> Unit) {
        try {
            sync()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("LocoViewModel", "$what sync failed: ${e.message}")
        }
    }

    // --- Start ---

    /**
     * Loads the lounges and the user's own players, then picks the lounge (see [pickInitialLounge]).
     * A failure is shown through appError, with retryInit to try again.
     */
    fun initializeLoungeForUser(userId: String, role: String, email: String) {
        // Only the latest start-up runs, so an older call cannot select a lounge after a newer
        // one.
        initJob?.cancel()
        initJob = viewModelScope.launch {
            try {
                // The user fields are set before syncing, since allLounges filters on them and the
                // repository gets the user id first.
                _userId.value = userId
                _userRole.value = role
                _userEmail.value = email
                repository.currentUserId = userId
                // Both syncs must finish before their lists are read just below; a failure in
                // either skips selection entirely and ends in appError.
                repository.syncLounges(userId)
                repository.syncPlayersForUser(userId)
                val players = repository.allPlayers.value
                // The current selection goes both to the filter, which keeps it listed, and to the
                // pick, which keeps it if it is still listed. For example, with nothing selected,
                // a user who owns lounge 4 and plays in lounge 2 starts in lounge 4.
                val selected = _currentLoungeId.value
                _currentLoungeId.value = pickInitialLounge(
                    selected, loungesOfUser(repository.allLounges.value, players, userId, role, selected), players, userId
                )
                _appError.value = null
                // Set only on success; a failure leaves it unchanged.
                _isAppReady.value = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failure without a message gets a generic text; cancellation by a newer call is
                // rethrown above instead of being shown as an error.
                _appError.value = e.message ?: "Could not reach the server."
            }
        }
    }

    fun retryInit(userId: String, role: String, email: String) {
        // Cleared first so observers leave the error state while the retry runs.
        _appError.value = null
        initializeLoungeForUser(userId, role, email)
    }

    // --- Onboarding ---

    // Every lounge a new user may join, not only their own (allLounges).
    val visibleLounges: StateFlow<List<LoungeEntity>> = repository.allLounges

    // The invite's lounge becomes the selected one, where the user is now a manager.
    fun activateManagerInviteWithResult(code: String, userId: String, onResult: (CrudResult<LoungeEntity>) -> Unit) =
        launchSafeCrud("activate manager access", onResult) {
            // Selecting the activated lounge starts its sync through the collectors in init.
            repository.activateManagerInvite(code, userId).also { _currentLoungeId.value = it.id }
        }

    // --- Lounge selection and sync ---

    fun setCurrentLounge(loungeId: Int) {
        // No other call is needed: the flows and init collectors follow this id.
        _currentLoungeId.value = loungeId
    }

    suspend fun refreshMembershipRoles(loungeId: Int) {
        try {
            // Looks up the lounge's server id first; if a user_id appears in two rows, the role of
            // the later row wins.
            val rows = LoungeMembershipRolesLambda(repository.getLoungeSupabaseId(loungeId))(repository.api)
            _membershipRoles.value = rows.associate { it.user_id to it.role }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed refresh keeps the previous roles.
            Log.w("LocoViewModel", "Membership roles refresh failed: ${e.message}")
        }
    }

    fun syncAllForCurrentLounge(onComplete: (Boolean) -> Unit) {
        // With no lounge selected the callback gets false at once, on the caller's thread, and
        // nothing is launched.
        val loungeId = _currentLoungeId.value ?: return onComplete(false)
        viewModelScope.launch {
            val success = try {
                // One sync after another; the first failure skips the rest and reports false.
                // Managers are not refreshed by this call.
                repository.syncGamesForLounge(loungeId)
                repository.syncPlayersForLounge(loungeId)
                repository.syncMatchesForLounge(loungeId)
                repository.syncStationsForLounge(loungeId)
                repository.syncTournamentsForLounge(loungeId)
                repository.syncNotificationsForLounge(loungeId)
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("LocoViewModel", "Lounge sync failed: ${e.message}")
                false
            }
            onComplete(success)
        }
    }

    fun refreshGamesFromSupabase(onComplete: () -> Unit) = refresh(onComplete) { repository.syncGamesForLounge(it) }

    fun refreshStationsFromSupabase(onComplete: () -> Unit) = refresh(onComplete) { repository.syncStationsForLounge(it) }

    fun refreshNotificationsFromSupabase(onComplete: () -> Unit) = refresh(onComplete) { repository.syncNotificationsForLounge(it) }

    private fun refresh(onComplete: () -> Unit, sync: suspend (Int) -> Unit) {
        // With no lounge, onComplete runs at once; otherwise it runs after the sync, also when the
        // sync failed, since failures are only logged.
        val loungeId = _currentLoungeId.value ?: return onComplete()
        viewModelScope.launch {
            syncQuietly("refresh") { sync(loungeId) }
            onComplete()
        }
    }

    // --- Lounges, plans and payments, managers, tournaments ---

    // The signed-in user's email, as given to initializeLoungeForUser; payment requests carry it.
    internal val _userEmail = MutableStateFlow("")

    // Matches of every lounge the cache holds, for the stats on the lounges screen.
    val platformMatches: StateFlow<List<MatchEntity>> = repository.allMatches

    private val _pendingPaymentRequests = MutableStateFlow<List<PaymentRequestResponse>>(emptyList())
    val pendingPaymentRequests: StateFlow<List<PaymentRequestResponse>> = _pendingPaymentRequests

    // Players and matches of each of the user's lounges, not only the selected one.
    fun syncLoungeStats() {
        viewModelScope.launch {
            // Walks the lounges listed at call time; each lounge is guarded on its own, so a
            // failure skips only that lounge's remaining matches sync.
            allLounges.value.forEach { lounge ->
                syncQuietly("lounge stats") {
                    repository.syncPlayersForLounge(lounge.id)
                    repository.syncMatchesForLounge(lounge.id)
                }
            }
        }
    }

    /**
     * A new lounge owned by [ownerId] (who becomes its "owner" member); it becomes the selected lounge
     * when none is selected. A blank slug is made from the name.
     */
    fun createLoungeWithResult(
        name: String,
        location: String,
        ownerId: String,
        description: String = "",
        slug: String = "",
        onResult: (CrudResult<LoungeEntity>) -> Unit
    ) = launchSafeCrud("create lounge", onResult) {
        // The new lounge is selected only when nothing is selected, so creating a second lounge
        // keeps the current selection.
        repository.createLounge(ownerId, LoungeEntity(name = name, location = location, description = description), slug)
            .also { if (_currentLoungeId.value == null) _currentLoungeId.value = it.id }
    }

    fun updateLoungeWithResult(lounge: LoungeEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("update lounge", onResult) { repository.updateLounge(lounge) }

    // Deleting the selected lounge selects another of the user's lounges, or none.
    fun deleteLoungeWithResult(lounge: LoungeEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete lounge", onResult) {
            repository.deleteLounge(lounge)
            // allLounges may still list the deleted lounge at this point, so it is excluded by id:
            // with lounges [3, 5] and selected lounge 3 deleted, lounge 5 is selected.
            if (_currentLoungeId.value == lounge.id) _currentLoungeId.value = allLounges.value.firstOrNull { it.id != lounge.id }?.id
        }

    /**
     * A store purchase of [plan] for the lounge through RevenueCat. With no RevenueCat API key store
     * purchases are unavailable: nothing is bought, RevenueCat is not touched and the plan stays.
     */
    fun purchasePlan(activity: Activity, lounge: LoungeEntity, plan: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // A blank key ends the call through onError; otherwise Purchases is configured once with
        // the application context and reused by later calls.
        val apiKey = SupabaseClient.revenueCatApiKey
        if (apiKey.isBlank()) return onError("Store purchases are unavailable")
        if (!Purchases.isConfigured) Purchases.configure(PurchasesConfiguration.Builder(getApplication(), apiKey).build())
        // An offerings failure goes to onError with RevenueCat's message; on success only the
        // current offering is searched.
        Purchases.sharedInstance.getOfferingsWith({ onError(it.message) }) { offerings ->
            // The package whose identifier or product id names the plan
            val rcPackage = offerings.current?.availablePackages
                ?.find { normalizeSubscriptionName("${it.identifier} ${it.product.id}") == plan }
            // No matching package, or no current offering at all, ends in onError naming the plan.
            if (rcPackage == null) onError("$plan is not offered in the store")
            else purchaseSubscription(activity, rcPackage, lounge, onSuccess, onError)
        }
    }

    /**
     * Hands the purchase to the SDK; PurchaseSubscriptionCallback gets the package, this view
     * model, the lounge and both callbacks to handle the outcome.
     */
    fun purchaseSubscription(activity: Activity, rcPackage: Package, lounge: LoungeEntity, onSuccess: () -> Unit, onError: (String) -> Unit) =
        Purchases.sharedInstance.purchase(
            PurchaseParams.Builder(activity, rcPackage).build(),
            PurchaseSubscriptionCallback(rcPackage, this, lounge, onSuccess, onError)
        )

    /**
     * A manual payment request for [plan], stored as pending until a Super Admin approves it: an
     * M-Pesa receipt, or crypto details with a proof image uploaded to the payment-proofs storage.
     */
    fun submitPaymentRequestWithResult(
        lounge: LoungeEntity,
        plan: String,
        amountTzs: String,
        mpesaReceipt: String?,
        cryptoNetwork: String?,
        cryptoWallet: String?,
        cryptoTxHash: String?,
        proofUri: Uri?,
        onResult: (CrudResult<PaymentRequestResponse>) -> Unit
    ) = launchSafeCrud("send payment request", onResult) {
        // The proof upload only happens when a proof image is given; its URL is built from the
        // storage path rather than read from the upload response.
        val proofUrl = proofUri?.let { uri ->
            val resolver = getApplication<Application>().contentResolver
            // A content type the resolver cannot tell is sent as image/jpeg.
            val type = resolver.getType(uri) ?: "image/jpeg"
            // An unreadable image throws here, so the write ends as an Error and no request is
            // inserted.
            val bytes = readFileBytes(resolver, uri) ?: throw IllegalStateException("Could not read the proof image.")
            // Paths sit under the lounge's server id and differ per millisecond of upload time
            // within that lounge.
            val path = "${lounge.supabaseId}/${System.currentTimeMillis()}"
            uploadPaymentProofRemote(repository.api, path, type, bytes.toRequestBody(type.toMediaType()))
            "${SupabaseClient.url}storage/v1/object/payment-proofs/$path"
        }
        // The method is mpesa whenever a receipt is given and crypto otherwise; an empty insert
        // response is turned into an error.
        repository.api.insertPaymentRequest(
            PaymentRequestInsert(
                lounge_id = lounge.supabaseId,
                lounge_name = lounge.name,
                owner_email = _userEmail.value,
                plan = plan,
                amount_tzs = amountTzs,
                mpesa_receipt = mpesaReceipt,
                payment_method = if (mpesaReceipt != null) "mpesa" else "crypto",
                crypto_network = cryptoNetwork,
                crypto_wallet_address = cryptoWallet,
                crypto_tx_hash = cryptoTxHash,
                crypto_proof_url = proofUrl
            )
        ).firstOrNull() ?: throw IllegalStateException("Payment request failed on server.")
    }

    fun refreshPaymentRequests() {
        viewModelScope.launch {
            // The filter value uses PostgREST's eq syntax to ask only for pending rows; on failure
            // the previous list stays.
            syncQuietly("payment requests") { _pendingPaymentRequests.value = repository.api.getPaymentRequests("eq.pending") }
        }
    }

    // Approval puts the request's lounge on the plan it paid for.
    fun approvePaymentRequestWithResult(request: PaymentRequestResponse, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("approve payment request", onResult) {
            // The approved request is removed locally by id rather than refetched; a failed
            // approval throws first and keeps it in the list.
            repository.approvePaymentRequest(request)
            _pendingPaymentRequests.value = _pendingPaymentRequests.value.filterNot { it.id == request.id }
        }

    // The invite code has the "MGR-123456" form that onboarding asks for.
    fun inviteManagerWithResult(name: String, email: String, onResult: (CrudResult<ManagerEntity>) -> Unit) =
        launchSafeCrud("invite manager", onResult) { repository.inviteManager(selectedLounge(), name, email, "MGR-${(100000..999999).random()}") }

    fun promoteToManagerWithResult(player: PlayerEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("promote player", onResult) {
            // Promotion uses the lounge's and the player's server ids, then reloads roles; a
            // failed reload is only logged, so the result can be Success while membershipRoles is
            // still stale.
            val loungeId = selectedLounge()
            repository.api.promoteToManager(repository.getLoungeSupabaseId(loungeId), player.supabaseId)
            refreshMembershipRoles(loungeId)
        }

    fun demoteManagerWithResult(userId: String, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("demote manager", onResult) {
            // Same order for demotion: server change first, roles reloaded after.
            val loungeId = selectedLounge()
            repository.demoteManagerToPlayer(repository.getLoungeSupabaseId(loungeId), userId)
            refreshMembershipRoles(loungeId)
        }

    /**
     * Needs a selected lounge; without one, selectedLounge throws inside the write and the caller
     * gets an Error.
     */
    fun createTournamentWithResult(name: String, game: GameEntity, onResult: (CrudResult<TournamentEntity>) -> Unit) =
        launchSafeCrud("create tournament", onResult) { repository.createTournament(selectedLounge(), name, game) }

    /**
     * Does not go through launchSafeCrud; the callback defaults to doing nothing.
     */
    fun setupTournamentBracket(seedPlayerIds: List<Int>, tournamentId: Int, callback: (Boolean) -> Unit = { }) {
        viewModelScope.launch { setupTournamentBracketBody(seedPlayerIds, tournamentId, callback) }
    }

    // The final's winner completes the tournament.
    fun completeTournament(tournament: TournamentEntity, winnerId: Int) {
        viewModelScope.launch {
            // Copies the tournament with Completed status and the final's winner; a failed update
            // is only logged, so the status stays as it was.
            syncQuietly("tournament") { repository.updateTournament(tournament.copy(status = "Completed", winnerId = winnerId)) }
        }
    }

    // --- Writes: server first, then the cache; a failure becomes crudErrorMessage and CrudResult.Error ---

    private fun <T> launchSafeCrud(action: String, onResult: (CrudResult<T>) -> Unit, block: suspend () -> T) {
        // Loading stays on for the whole write, and the callbacks run in viewModelScope after the
        // block.
        viewModelScope.launch {
            _isCrudLoading.value = true
            // Cleared before the block so the check after it can only report this write's failure.
            _crudErrorMessage.value = null
            launchSafeCrudBody({ onResult(CrudResult.Success(block())) }, action)
            // Error is sent only when the body left a message; Success was already reported inside
            // the lambda handed to the body.
            _crudErrorMessage.value?.let { onResult(CrudResult.Error(it)) }
            _isCrudLoading.value = false
        }
    }

    /**
     * Writes that add to the lounge call this inside their block, so a missing lounge becomes that
     * write's error instead of a crash in the caller.
     */
    private fun selectedLounge(): Int = _currentLoungeId.value ?: throw IllegalStateException("No lounge is selected.")

    fun addPlayerWithResult(name: String, nickname: String, onResult: (CrudResult<PlayerEntity>) -> Unit) =
        launchSafeCrud("add player", onResult) { repository.addPlayer(selectedLounge(), name, nickname) }

    fun updatePlayerWithResult(player: PlayerEntity, onResult: (CrudResult<PlayerEntity>) -> Unit) =
        launchSafeCrud("update player", onResult) { repository.updatePlayer(player) }

    fun deletePlayerWithResult(player: PlayerEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete player", onResult) { repository.deletePlayer(player) }

    fun createLinkedPlayerProfile(
        userId: String,
        name: String,
        nickname: String,
        loungeId: Int? = null,
        onResult: (Boolean, String?) -> Unit
    ) {
        viewModelScope.launch { CreateLinkedPlayerProfileCoroutine(loungeId, this@LocoViewModel, onResult, userId, name, nickname)() }
    }

    fun addGameWithResult(name: String, category: String, coverUrl: String, onResult: (CrudResult<GameEntity>) -> Unit) =
        launchSafeCrud("add game", onResult) { repository.addGame(selectedLounge(), name, category, coverUrl) }

    fun updateGameWithResult(game: GameEntity, onResult: (CrudResult<GameEntity>) -> Unit) =
        launchSafeCrud("update game", onResult) { repository.updateGame(game) }

    fun deleteGameWithResult(game: GameEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete game", onResult) { repository.deleteGame(game) }

    fun addStationWithResult(name: String, type: String, onResult: (CrudResult<StationEntity>) -> Unit) =
        launchSafeCrud("add station", onResult) { repository.addStation(selectedLounge(), name, type) }

    fun updateStationWithResult(station: StationEntity, onResult: (CrudResult<StationEntity>) -> Unit) =
        launchSafeCrud("update station", onResult) { repository.updateStation(station) }

    /**
     * The result is ignored; a failure still shows through crudErrorMessage.
     */
    fun updateStationStatus(station: StationEntity, status: String) =
        updateStationWithResult(station.copy(status = status)) { }

    fun deleteStationWithResult(station: StationEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete station", onResult) { repository.deleteStation(station) }

    // --- Matches, a game's matches and top players, claim codes ---

    fun addMatchWithResult(match: MatchEntity, onResult: (CrudResult<MatchEntity>) -> Unit) =
        launchSafeCrud("record match", onResult) { repository.addMatch(match) }

    fun updateMatchWithResult(match: MatchEntity, onResult: (CrudResult<MatchEntity>) -> Unit) =
        launchSafeCrud("update match", onResult) { repository.updateMatch(match) }

    fun deleteMatchWithResult(match: MatchEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete match", onResult) { repository.deleteMatch(match) }

    /**
     * Reads the selection once, at call time, using 0 when none is selected; the returned flow
     * does not follow later lounge changes.
     */
    fun getMatchesForGame(gameId: Int): Flow<List<MatchEntity>> = repository.getMatchesForGame(_currentLoungeId.value ?: 0, gameId)

    fun getGamePlayerStats(gameId: Int): Flow<List<PlayerStats>> = repository.getGamePlayerStats(_currentLoungeId.value ?: 0, gameId)

    fun generateClaimCodeWithResult(player: PlayerEntity, onResult: (CrudResult<GenerateClaimCodeResponse>) -> Unit) =
        launchSafeCrud("generate claim code", onResult) { repository.generateClaimCodeRemote(player.supabaseId) }

    // A claimed profile's lounge becomes the current lounge.
    fun claimProfileWithResult(claimCode: String, onResult: (CrudResult<ClaimProfileResponse>) -> Unit) =
        launchSafeCrud("claim profile", onResult) {
            // The response's lounge_id is a server id, mapped to the local id before it is
            // selected.
            repository.claimProfile(claimCode).also { _currentLoungeId.value = repository.localId(it.lounge_id) }
        }

    fun markNotificationAsReadWithResult(notificationId: Int, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("mark notification as read", onResult) { repository.markNotificationAsRead(notificationId) }

    fun deleteNotificationWithResult(notification: NotificationEntity, onResult: (CrudResult<Unit>) -> Unit) =
        launchSafeCrud("delete notification", onResult) { repository.deleteNotification(notification) }

    /**
     * Deletes over a snapshot of the current notifications, one at a time; the first failure stops
     * the rest and sets crudErrorMessage, with no callback.
     */
    fun clearAllNotifications() =
        launchSafeCrud<Unit>("clear notifications", { }) { notifications.value.forEach { repository.deleteNotification(it) } }

    // --- City leaderboard: players of every lounge, ranked by the server ---

    private val _cityLeaderboard = MutableStateFlow<List<com.example.data.CityLeaderboardRow>>(emptyList())
    val cityLeaderboard: StateFlow<List<com.example.data.CityLeaderboardRow>> = _cityLeaderboard

    // A null city asks for every city. A failure keeps the last rows and becomes crudErrorMessage.
    fun refreshCityLeaderboard(city: String?, onComplete: () -> Unit) {
        // Not run through launchSafeCrud, so isCrudLoading is not set and an earlier error is not
        // cleared first; onComplete runs either way.
        viewModelScope.launch {
            launchSafeCrudBody({ _cityLeaderboard.value = repository.getCityLeaderboard(city) }, "load the city leaderboard")
            onComplete()
        }
    }

    override fun onCleared() {
        // Closes the realtime connection and removes the network callback registered in init.
        realtimeManager.disconnect()
        connectivity.unregisterNetworkCallback(networkCallback)
    }
}

/**
 * A Super Admin sees every lounge; anyone else the lounges they own, have a player in, or have
 * selected (a lounge joined as a manager).
 */
internal fun loungesOfUser(lounges: List<LoungeEntity>, players: List<PlayerEntity>, userId: String, role: String, selected: Int?): List<LoungeEntity> =
    if (role == "Super Admin") lounges
    else lounges.filter { lounge ->
        lounge.ownerId == userId || lounge.id == selected || players.any { it.userId == userId && it.loungeId == lounge.id }
    }

/**
 * The lounge selected at start: the one already selected when it is still listed, else the lounge
 * the user owns, else the lounge of the user's linked player; null when there is none.
 */
internal fun pickInitialLounge(selected: Int?, lounges: List<LoungeEntity>, players: List<PlayerEntity>, userId: String): Int? =
    lounges.find { it.id == selected }?.id
        ?: lounges.find { it.ownerId == userId }?.id
        ?: players.firstOrNull { it.userId == userId && it.isLinked && it.isActive && lounges.any { l -> l.id == it.loungeId } }?.loungeId

/**
 * `repository.allLounges.transformLatest` step for EmitCurrentLounge: the lounge with that id, or null.
 */
internal fun currentLoungeLatestTransform(loungeId: Int): suspend FlowCollector<LoungeEntity?>.(List<LoungeEntity>) -> Unit =
    { lounges -> LoungeByIdFlatMap(loungeId)(this, lounges) }
