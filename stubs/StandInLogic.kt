// Supabase stand-in, used by the tests and for runs by hand: NOT the real Supabase service. This part
// computes the database RPCs (rest/v1/rpc/...) and the edge functions (functions/v1/...).
package com.example.stubs

import com.example.stubs.SupabaseStandIn.StandInError
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit

/** RPCs and edge functions, computed from SupabaseStandIn's tables; called under its lock. */
object StandInLogic {
    private val random = SecureRandom()

    /**
     * Every RPC failure here carries code P0001 whatever the status, an unknown function name
     * included. PostgREST reports a missing function with its own PGRST202 code instead.
     */
    private fun fail(code: Int, message: String): Nothing = throw StandInError(code, mapOf("code" to "P0001", "message" to message))

    private fun functionError(code: Int, message: String): Nothing = throw StandInError(code, mapOf("error" to message))

    private fun rows(table: String) = SupabaseStandIn.table(table)

    private fun id(body: Map<String, Any?>, key: String): String =
        body[key]?.toString() ?: fail(400, "$key is required")

    fun rpc(name: String, body: Map<String, Any?>): List<Map<String, Any?>> = when (name) {
        "get_city_leaderboard" -> cityLeaderboard(body["city_filter"]?.toString())
        "promote_player_to_manager" -> {
            val player = rows("players").find { it["id"] == id(body, "target_player_id") && it["lounge_id"] == id(body, "target_lounge_id") }
                ?: fail(404, "Player not found in this lounge")
            val userId = player["user_id"]?.toString() ?: fail(400, "Player is not linked to a user account")
            listOf(setRole(player["lounge_id"].toString(), userId, "manager"))
        }
        "demote_manager_to_player" -> rows("memberships")
            .filter { it["lounge_id"] == id(body, "target_lounge_id") && it["user_id"] == id(body, "target_user_id") && it["role"] == "manager" }
            .map { row -> SupabaseStandIn.changeRow("memberships", row, mapOf("role" to "player")).let(::membershipResult) }
        else -> fail(404, "Could not find the function public.$name")
    }

    private fun membershipResult(row: Map<String, Any?>) =
        mapOf("membership_id" to row["id"], "user_id" to row["user_id"], "role" to row["role"])

    private fun setRole(loungeId: String, userId: String, role: String): Map<String, Any?> = membershipResult(
        SupabaseStandIn.addRow("memberships", mapOf("lounge_id" to loungeId, "user_id" to userId, "role" to role), merge = true)
    )

    // A win/loss/draw of a ranked match, seen from one player: winner_player_id, else the scores.
    private fun outcome(match: Map<String, Any?>, playerId: Any?): Int {
        val winner = match["winner_player_id"]
        if (winner != null) return if (winner == playerId) 1 else -1
        val mine = (if (match["player_a_id"] == playerId) match["score_a"] else match["score_b"]) as? Number ?: 0
        val theirs = (if (match["player_a_id"] == playerId) match["score_b"] else match["score_a"]) as? Number ?: 0
        return mine.toLong().compareTo(theirs.toLong())
    }

    // Active players of visible lounges (location containing the city, if given) with ranked
    // matches, by wins, then win rate; current_streak = wins in a row up to the latest match.
    private fun cityLeaderboard(city: String?): List<Map<String, Any?>> {
        val lounges = rows("lounges").filter { lounge ->
            lounge["is_suspended"] != true &&
                (city.isNullOrBlank() || lounge["location"]?.toString()?.contains(city.trim(), ignoreCase = true) == true)
        }
        val ranked = rows("matches").filter { it["count_for_rankings"] != false }
        return lounges.flatMap { lounge ->
            rows("players").filter { it["lounge_id"] == lounge["id"] && it["is_active"] != false }.mapNotNull { player ->
                val results = ranked
                    .filter { it["lounge_id"] == lounge["id"] && (it["player_a_id"] == player["id"] || it["player_b_id"] == player["id"]) }
                    .sortedByDescending { it["created_at"].toString() }
                    .map { outcome(it, player["id"]) }
                if (results.isEmpty()) return@mapNotNull null
                val wins = results.count { it > 0 }
                mapOf(
                    "player_id" to player["id"], "player_name" to player["name"],
                    "player_nickname" to (player["nickname"] ?: player["name"]),
                    "profile_photo_url" to (player["profile_photo_url"] ?: ""),
                    "lounge_name" to lounge["name"], "lounge_location" to (lounge["location"] ?: ""),
                    "wins" to wins.toLong(), "losses" to results.count { it < 0 }.toLong(),
                    "draws" to results.count { it == 0 }.toLong(), "total_matches" to results.size.toLong(),
                    "win_rate" to Math.round(wins * 1000.0 / results.size) / 10.0,
                    "current_streak" to results.takeWhile { it > 0 }.size
                )
            }
        }.sortedWith(compareByDescending<Map<String, Any?>> { it["wins"] as Long }.thenByDescending { it["win_rate"] as Double })
            .mapIndexed { index, row -> row + ("rank" to index + 1L) }
    }

    fun function(name: String, body: Map<String, Any?>, caller: String?): Map<String, Any?> = when (name) {
        "generate-claim-code" -> {
            val player = rows("players").find { it["id"] == body["player_id"] } ?: functionError(404, "Player not found")
            val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
            val expiresAt = SupabaseStandIn.stamp(SupabaseStandIn.clock.instant().plus(72, ChronoUnit.HOURS))
            SupabaseStandIn.addRow(
                "claim_codes",
                mapOf("code" to code, "player_id" to player["id"], "lounge_id" to player["lounge_id"], "expires_at" to expiresAt, "used_by" to null),
                merge = false
            )
            mapOf("code" to code, "expires_at" to expiresAt, "player_name" to player["name"])
        }
        "claim-profile" -> claimProfile(body["claim_code"]?.toString() ?: "", caller ?: functionError(401, "Sign in to claim a profile"))
        else -> functionError(404, "Function not found: $name")
    }

    // Links the code's player to the caller and makes the caller a "player" member of the lounge
    // (an existing membership, such as the owner's, is kept).
    private fun claimProfile(code: String, userId: String): Map<String, Any?> {
        val claim = rows("claim_codes").find { it["code"] == code } ?: functionError(404, "Invalid claim code")
        if (claim["used_by"] != null) functionError(400, "This claim code has already been used")
        if (Instant.parse(claim["expires_at"].toString()) < SupabaseStandIn.clock.instant()) functionError(400, "This claim code has expired")
        val player = rows("players").find { it["id"] == claim["player_id"] } ?: functionError(404, "Player not found")
        val loungeId = player["lounge_id"]
        if (rows("players").any { it["lounge_id"] == loungeId && it["user_id"] == userId }) {
            functionError(409, "You already have a player profile in this lounge")
        }
        SupabaseStandIn.changeRow("players", player, mapOf("user_id" to userId))
        SupabaseStandIn.changeRow("claim_codes", claim, mapOf("used_by" to userId))
        if (rows("memberships").none { it["lounge_id"] == loungeId && it["user_id"] == userId }) {
            SupabaseStandIn.addRow("memberships", mapOf("lounge_id" to loungeId, "user_id" to userId, "role" to "player"), merge = false)
        }
        val lounge = rows("lounges").find { it["id"] == loungeId } ?: emptyMap()
        return mapOf(
            "success" to true, "player_id" to player["id"], "player_name" to player["name"],
            "player_nickname" to (player["nickname"] ?: player["name"]), "lounge_id" to loungeId,
            "lounge_name" to lounge["name"], "lounge_slug" to lounge["slug"], "lounge_logo_url" to lounge["logo_url"]
        )
    }
}
