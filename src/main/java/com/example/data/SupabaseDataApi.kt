/*
 * Describes, for Retrofit, the HTTP calls the app makes to a Supabase backend: table reads and
 * writes under rest/v1, one storage upload, two edge functions and three RPCs. Filter parameters
 * carry the operator inside the value, so callers pass strings like "eq.<uuid>" or "is.null" and
 * Retrofit sends each one as a query parameter. Reads limit columns through default select
 * strings, which have to stay in step with the fields of the response classes they are parsed
 * into. Most writes send Prefer: return=representation, so the server replies with the affected
 * rows as a JSON array, and those methods return lists.
 */
package com.example.data

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime. Each method is suspend, so it must be called from
 * a coroutine. None of them returns Response, so a non-2xx reply is thrown as an exception instead
 * of being returned.
 */
interface SupabaseDataApi {

    // --- Lounges ---
    @GET("rest/v1/lounges")
    suspend fun getVisibleLounges(
        @Query("select") select: String = "id,owner_user_id,name,slug,location,description,logo_url,cover_url,subscription_name,is_suspended",
        @Query("is_suspended") suspendedFilter: String = "is.false"
    ): List<SupabaseLoungeResponse>

    // Owner's own lounges, including suspended ones.
    @GET("rest/v1/lounges")
    suspend fun getLoungesForOwner(
        @Query("owner_user_id") ownerFilter: String,
        @Query("select") select: String = "id,owner_user_id,name,slug,location,description,logo_url,cover_url,subscription_name,is_suspended"
    ): List<SupabaseLoungeResponse>

    /**
     * The body is sent as a single JSON object. The reply is an array holding the inserted row,
     * including columns the server fills in such as id, so the new lounge is the list's first
     * element.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/lounges")
    suspend fun createLounge(@Body body: SupabaseLoungeInsert): List<SupabaseLoungeResponse>

    /**
     * idFilter is sent as written, so "eq.abc" becomes ?id=eq.abc. A filter that matches no row
     * gives back an empty list rather than an error.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/lounges")
    suspend fun updateLoungeSubscription(
        @Query("id") idFilter: String, // format: "eq.[lounge-uuid]"
        @Body body: SupabaseLoungeSubscriptionPatch
    ): List<SupabaseLoungeResponse>

    /**
     * Uses the same endpoint and filter rule as updateLoungeSubscription and differs only in its
     * body type. Which columns change depends on which fields SupabaseLoungePatch serializes.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/lounges")
    suspend fun updateLounge(
        @Query("id") idFilter: String, // format: "eq.[lounge-uuid]"
        @Body body: SupabaseLoungePatch
    ): List<SupabaseLoungeResponse>

    /**
     * The id filter is the only condition sent, so it must name exactly one row. A filter that
     * matched several rows would delete all of them, and each deleted row comes back in the list.
     */
    @DELETE("rest/v1/lounges")
    @Headers("Prefer: return=representation")
    suspend fun deleteLounge(
        @Query("id") idFilter: String
    ): List<SupabaseLoungeResponse>

    // --- Players ---
    @GET("rest/v1/players")
    suspend fun getPlayersForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("user_id") userFilter: String? = null, // e.g., "not.is.null"
        @Query("select") select: String = "id,lounge_id,name,nickname,public_slug,profile_photo_url,is_active,user_id"
    ): List<SupabasePlayerWithUserResponse>

    // All of a user's player profiles, across every lounge.
    @GET("rest/v1/players")
    suspend fun getPlayersByUserId(
        @Query("user_id") userIdFilter: String, // e.g., "eq.[user-uuid]"
        @Query("select") select: String = "id,lounge_id,name,nickname,public_slug,profile_photo_url,is_active,user_id"
    ): List<SupabasePlayerWithUserResponse>

    /**
     * Returns SupabasePlayerResponse, which is not the SupabasePlayerWithUserResponse type that
     * the two player reads return, so a freshly inserted row and a row that was read are different
     * types.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/players")
    suspend fun createPlayer(@Body body: SupabasePlayerInsert): List<SupabasePlayerResponse>

    /**
     * The filter needs its operator prefix. If no player matches, the list is empty and nothing is
     * changed.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/players")
    suspend fun updatePlayer(
        @Query("id") idFilter: String, // e.g., "eq.[player-uuid]"
        @Body body: SupabasePlayerPatch
    ): List<SupabasePlayerResponse>

    /**
     * The filter should match one player. The list holds every row that was removed, so it is
     * empty when the id did not exist.
     */
    @DELETE("rest/v1/players")
    @Headers("Prefer: return=representation")
    suspend fun deletePlayer(
        @Query("id") idFilter: String // format: "eq.[player-uuid]"
    ): List<SupabasePlayerResponse>

    // --- Stations ---
    @GET("rest/v1/stations")
    suspend fun getStationsForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("select") select: String = "id,lounge_id,name,type,status"
    ): List<SupabaseStationResponse>

    /**
     * The inserted station comes back as the list's single element, carrying its server-assigned
     * id.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/stations")
    suspend fun createStation(@Body body: SupabaseStationInsert): List<SupabaseStationResponse>

    /**
     * idFilter takes an operator expression such as "eq.<uuid>". An empty list means no station
     * matched.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/stations")
    suspend fun updateStation(
        @Query("id") idFilter: String,
        @Body body: SupabaseStationPatch
    ): List<SupabaseStationResponse>

    /**
     * Works like the other deletes: the filter alone picks which stations are removed, and the
     * removed rows are returned.
     */
    @DELETE("rest/v1/stations")
    @Headers("Prefer: return=representation")
    suspend fun deleteStation(
        @Query("id") idFilter: String
    ): List<SupabaseStationResponse>

    // --- Games ---
    @GET("rest/v1/games")
    suspend fun getGamesForLounge(
        @Query("or") orFilter: String, // e.g., "(lounge_id.eq.[uuid],lounge_id.is.null)"
        @Query("select") select: String = "id,lounge_id,name,category,icon_url,is_active"
    ): List<SupabaseGameResponse>

    // Platform-wide catalog only (games.lounge_id IS NULL).
    @GET("rest/v1/games")
    suspend fun getPlatformGames(
        @Query("lounge_id") loungeFilter: String = "is.null",
        @Query("select") select: String = "id,lounge_id,name,category,icon_url,is_active"
    ): List<SupabaseGameResponse>

    /**
     * SupabaseGameInsert requires a lounge_id, so games created here belong to a lounge. They are
     * not part of the null-lounge catalog that getPlatformGames reads.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/games")
    suspend fun createGame(@Body body: SupabaseGameInsert): List<SupabaseGameResponse>

    /**
     * Changes only the fields SupabaseGamePatch sends. The list is empty when the filter matches
     * no game.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/games")
    suspend fun updateGame(
        @Query("id") idFilter: String, // e.g., "eq.[game-uuid]"
        @Body body: SupabaseGamePatch
    ): List<SupabaseGameResponse>

    /**
     * Removes the games matched by the filter and returns them.
     */
    @DELETE("rest/v1/games")
    @Headers("Prefer: return=representation")
    suspend fun deleteGame(
        @Query("id") idFilter: String // format: "eq.[game-uuid]"
    ): List<SupabaseGameResponse>

    // --- Matches ---
    @GET("rest/v1/matches")
    suspend fun getMatchesForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("select") select: String = "id,lounge_id,game_id,player_a_id,player_b_id,score_a,score_b,faction_a,faction_b,faction_a_icon,faction_b_icon,team_metadata,payment_mode,count_for_rankings,winner_player_id,created_at"
    ): List<SupabaseMatchResponse>

    /**
     * No select is sent on insert, so the returned representation may carry a different column set
     * from the select list used by getMatchesForLounge.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/matches")
    suspend fun createMatch(@Body body: SupabaseMatchInsert): List<SupabaseMatchResponse>

    /**
     * The filter must carry its eq. operator. An empty list means no match was updated.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/matches")
    suspend fun updateMatch(
        @Query("id") idFilter: String, // format: "eq.[match-uuid]"
        @Body body: SupabaseMatchPatch
    ): List<SupabaseMatchResponse>

    /**
     * Removes every match row that the filter selects and returns those rows.
     */
    @DELETE("rest/v1/matches")
    @Headers("Prefer: return=representation")
    suspend fun deleteMatch(
        @Query("id") idFilter: String // format: "eq.[match-uuid]"
    ): List<SupabaseMatchResponse>

    // --- Tournaments ---
    @GET("rest/v1/tournaments")
    suspend fun getTournamentsForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("select") select: String = "id,lounge_id,game_id,name,status,winner_player_id"
    ): List<SupabaseTournamentResponse>

    /**
     * The created tournament comes back as the list's first element.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/tournaments")
    suspend fun createTournament(@Body body: SupabaseTournamentInsert): List<SupabaseTournamentResponse>

    /**
     * idFilter needs an operator prefix. The list is empty when no tournament matched.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/tournaments")
    suspend fun updateTournament(
        @Query("id") idFilter: String,
        @Body body: SupabaseTournamentPatch
    ): List<SupabaseTournamentResponse>

    /**
     * The filter alone decides which tournaments are deleted. The deleted rows are returned.
     */
    @DELETE("rest/v1/tournaments")
    @Headers("Prefer: return=representation")
    suspend fun deleteTournament(
        @Query("id") idFilter: String
    ): List<SupabaseTournamentResponse>

    // --- Manager Invites ---
    @GET("rest/v1/manager_invites")
    suspend fun getManagerInvitesForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("select") select: String = "id,lounge_id,name,email,invite_code,is_accepted"
    ): List<SupabaseManagerInviteResponse>

    /**
     * The new invite row comes back in the list, including server-filled columns.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/manager_invites")
    suspend fun createManagerInvite(@Body body: SupabaseManagerInviteInsert): List<SupabaseManagerInviteResponse>

    /**
     * Changes only the fields sent by SupabaseManagerInvitePatch. An empty list means the id was
     * not found.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/manager_invites")
    suspend fun updateManagerInvite(
        @Query("id") idFilter: String, // format: "eq.[uuid]"
        @Body body: SupabaseManagerInvitePatch
    ): List<SupabaseManagerInviteResponse>

    /**
     * Deletes the invites matched by the filter and returns them.
     */
    @DELETE("rest/v1/manager_invites")
    @Headers("Prefer: return=representation")
    suspend fun deleteManagerInvite(
        @Query("id") idFilter: String // format: "eq.[uuid]"
    ): List<SupabaseManagerInviteResponse>

    // --- Notifications ---
    @GET("rest/v1/notifications")
    suspend fun getNotificationsForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("player_id") playerFilter: String? = null,
        @Query("select") select: String = "id,lounge_id,player_id,type,title,body,is_read,created_at"
    ): List<SupabaseNotificationResponse>

    /**
     * The inserted notification is returned as a one-element list.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/notifications")
    suspend fun createNotification(@Body body: SupabaseNotificationInsert): List<SupabaseNotificationResponse>

    /**
     * idFilter needs its operator. If nothing matches, the list is empty.
     */
    @Headers("Prefer: return=representation")
    @PATCH("rest/v1/notifications")
    suspend fun updateNotification(
        @Query("id") idFilter: String,
        @Body body: SupabaseNotificationPatch
    ): List<SupabaseNotificationResponse>

    /**
     * The filter selects which notifications are removed. The removed rows are returned.
     */
    @DELETE("rest/v1/notifications")
    @Headers("Prefer: return=representation")
    suspend fun deleteNotification(
        @Query("id") idFilter: String
    ): List<SupabaseNotificationResponse>

    // --- Memberships ---
    @GET("rest/v1/memberships")
    suspend fun getMembershipsForLounge(
        @Query("lounge_id") loungeFilter: String,
        @Query("select") select: String = "id,lounge_id,user_id,role"
    ): List<SupabaseMembershipResponse>

    // Upsert: an existing row is merged instead of failing as a duplicate.
    @Headers("Prefer: resolution=merge-duplicates,return=representation")
    @POST("rest/v1/memberships")
    suspend fun createMembership(@Body body: SupabaseMembershipInsert): List<SupabaseMembershipInsert>

    // --- Payment Requests ---
    @Headers("Prefer: return=representation")
    @POST("rest/v1/payment_requests")
    suspend fun insertPaymentRequest(@Body body: PaymentRequestInsert): List<PaymentRequestResponse>

    /**
     * A null statusFilter is left out of the query, so payment requests of every status come back.
     * The default order puts the newest created_at first.
     */
    @GET("rest/v1/payment_requests")
    suspend fun getPaymentRequests(
        @Query("status") statusFilter: String? = null, // null = no filter
        @Query("order") order: String = "created_at.desc",
        @Query("select") select: String = "id,lounge_id,lounge_name,owner_email,plan,amount_tzs,mpesa_receipt,status,created_at"
    ): List<PaymentRequestResponse>

    /**
     * Sends only the status patch. The updated row comes back, or an empty list if the filter
     * matched nothing.
     */
    @PATCH("rest/v1/payment_requests")
    @Headers("Prefer: return=representation")
    suspend fun updatePaymentRequest(
        @Query("id") idFilter: String, // format: "eq.[payment-uuid]"
        @Body body: PaymentRequestStatusPatch
    ): List<PaymentRequestResponse>

    // "x-upsert: true" lets an existing object at the same path be overwritten.
    @POST("storage/v1/object/payment-proofs/{objectPath}")
    @Headers("x-upsert: true")
    suspend fun uploadPaymentProof(
        @Path("objectPath", encoded = true) objectPath: String,
        @Header("Content-Type") contentType: String,
        @Body fileBody: RequestBody
    ): ResponseBody

    // --- Edge Functions ---

    @POST("functions/v1/generate-claim-code")
    suspend fun generateClaimCode(@Body body: GenerateClaimCodeRequest): GenerateClaimCodeResponse

    /**
     * Unlike the table calls, this returns one object rather than a list, and it sends no Prefer
     * header.
     */
    @POST("functions/v1/claim-profile")
    suspend fun claimProfile(@Body body: ClaimProfileRequest): ClaimProfileResponse

    // --- RPCs ---
    @POST("rest/v1/rpc/get_city_leaderboard")
    suspend fun getCityLeaderboard(@Body body: CityLeaderboardRequest): List<CityLeaderboardRow>

    /**
     * The request object's fields are sent as the function's named arguments in the JSON body. The
     * result is parsed as a list of rows.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/rpc/demote_manager_to_player")
    suspend fun demoteManagerToPlayer(@Body body: DemoteManagerToPlayerRequest): List<DemoteManagerToPlayerResponse>

    /**
     * Follows the same RPC pattern as demoteManagerToPlayer: the request fields are passed as
     * arguments and the result rows are read as a list.
     */
    @Headers("Prefer: return=representation")
    @POST("rest/v1/rpc/promote_player_to_manager")
    suspend fun promotePlayerToManager(@Body body: PromotePlayerToManagerRequest): List<PromotePlayerToManagerResponse>
}
