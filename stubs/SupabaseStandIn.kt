// Supabase stand-in, used by the tests and for runs by hand: NOT the real Supabase service. A small
// in-memory replacement of the hosted project that serves only what SupabaseAuthApi, SupabaseDataApi
// and RealtimeManager call, on the host and port of supabase.properties (supabase.url).
package com.example.stubs

import com.squareup.moshi.Moshi
import java.io.File
import java.net.InetAddress
import java.net.URI
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Properties
import java.util.UUID
import java.util.concurrent.CountDownLatch
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

typealias Row = MutableMap<String, Any?>

/**
 * The stand-in: auth (users, tokens), rest/v1 tables with PostgREST filters, the RPCs, the edge
 * functions, storage and the realtime websocket (StandInRealtime.kt). Every answer is computed from
 * what is stored. Tests call [start] (once per JVM) and [reset]; `main` runs it by hand.
 */
object SupabaseStandIn {
    private val settings = Properties().apply {
        SupabaseStandIn::class.java.getResourceAsStream("/supabase.properties")?.use { load(it) }
        File("stubs/standin.properties").takeIf { it.exists() }?.reader()?.use { load(it) }
    }
    private val baseUrl = URI(settings.getProperty("supabase.url", "http://127.0.0.1:54321/").trim())
    val anonKey: String = settings.getProperty("supabase.anon_key", "").trim()

    private val jsonAdapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private var server: MockWebServer? = null

    // Tests may move this to reach code expiry; reset() puts the system clock back.
    @Volatile
    var clock: Clock = Clock.systemUTC()

    val tableNames = listOf(
        "lounges", "players", "stations", "games", "matches", "tournaments",
        "manager_invites", "notifications", "memberships", "payment_requests"
    )

    // Column defaults of the database, for columns an insert leaves out.
    private val defaults: Map<String, Map<String, Any?>> = mapOf(
        "lounges" to mapOf(
            "location" to null, "description" to null, "logo_url" to null, "cover_url" to null,
            "subscription_name" to "Free", "is_suspended" to false
        ),
        "players" to mapOf("user_id" to null, "country_code" to null, "profile_photo_url" to null, "is_active" to true),
        "stations" to mapOf("status" to "Available"),
        "games" to mapOf("lounge_id" to null, "icon_url" to null, "is_active" to true),
        "matches" to mapOf(
            "faction_a" to null, "faction_b" to null, "faction_a_icon" to null, "faction_b_icon" to null,
            "team_metadata" to null, "payment_mode" to "paid", "count_for_rankings" to true, "winner_player_id" to null
        ),
        "tournaments" to mapOf("status" to "Upcoming", "winner_player_id" to null),
        "manager_invites" to mapOf("is_accepted" to false),
        "notifications" to mapOf("player_id" to null, "payload" to emptyMap<String, Any?>(), "is_read" to false),
        "memberships" to mapOf("role" to "player"),
        "payment_requests" to mapOf(
            "mpesa_receipt" to null, "payment_method" to "mpesa", "status" to "pending", "reviewed_at" to null
        )
    )

    private val tables = HashMap<String, MutableList<Row>>()
    private class User(val id: String, val email: String, val password: String)
    private val users = LinkedHashMap<String, User>() // by email
    private val accessTokens = HashMap<String, String>() // token -> user id
    private val refreshTokens = HashMap<String, String>()
    private val objects = HashMap<String, ByteArray>()
    private var lastStamp = Instant.EPOCH

    /** Starts the stand-in on [port] of the configured host; later calls do nothing. */
    @Synchronized
    fun start(port: Int = baseUrl.port.takeIf { it > 0 } ?: 54321) {
        if (server != null) return
        val dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(SupabaseStandIn) {
                try {
                    route(request)
                } catch (e: StandInError) {
                    reply(e.code, e.body)
                } catch (e: Exception) {
                    reply(500, mapOf("message" to e.toString()))
                }
            }
        }
        // Another JVM's tests may hold the port for a while: wait for it (at most 10 minutes).
        val deadline = System.currentTimeMillis() + 600_000
        while (server == null) {
            try {
                server = MockWebServer().apply {
                    this.dispatcher = dispatcher
                    start(InetAddress.getByName(baseUrl.host), port)
                }
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    /** Forgets every row, user, token, stored object and realtime subscription. */
    @Synchronized
    fun reset() {
        tables.clear(); users.clear(); accessTokens.clear(); refreshTokens.clear(); objects.clear()
        StandInRealtime.clearSubscriptions()
        clock = Clock.systemUTC()
        lastStamp = Instant.EPOCH
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Supabase stand-in listening on $baseUrl (anon key: $anonKey)")
        CountDownLatch(1).await()
    }

    // --- Accessors for tests (a "second client" that writes straight into the tables) ---

    @Synchronized
    fun rows(table: String): List<Map<String, Any?>> = table(table).map { LinkedHashMap(it) }

    @Synchronized
    fun insert(table: String, values: Map<String, Any?>): Map<String, Any?> = addRow(table, values, false)

    @Synchronized
    fun update(table: String, id: String, values: Map<String, Any?>): Map<String, Any?>? =
        table(table).find { it["id"] == id }?.let { changeRow(table, it, values) }

    @Synchronized
    fun delete(table: String, id: String): Map<String, Any?>? =
        table(table).find { it["id"] == id }?.let { removeRow(table, it) }

    @Synchronized
    fun storedObject(path: String): ByteArray? = objects[path]

    // --- JSON and replies ---

    class StandInError(val code: Int, val body: Map<String, Any?>) : RuntimeException(body.toString())

    fun parse(text: String): Any? = if (text.isBlank()) null else normalize(jsonAdapter.fromJson(text))

    // Moshi reads every number as a Double; whole numbers become Longs so they print as "3".
    private fun normalize(v: Any?): Any? = when (v) {
        is Double -> if (v % 1.0 == 0.0 && Math.abs(v) < 1e15) v.toLong() else v
        is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to normalize(it.value) }
        is List<*> -> v.map(::normalize)
        else -> v
    }

    fun toJson(v: Any?): String = jsonAdapter.toJson(v)

    private fun reply(code: Int, body: Any?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(toJson(body))

    @Suppress("UNCHECKED_CAST")
    private fun obj(v: Any?): Map<String, Any?> =
        v as? Map<String, Any?> ?: throw StandInError(400, mapOf("message" to "JSON object expected"))

    private fun str(body: Map<String, Any?>, key: String): String = body[key]?.toString()
        ?: throw StandInError(400, mapOf("message" to "$key is required"))

    // ISO-8601 UTC with microseconds, strictly increasing so "order=created_at" keeps insertion order.
    private val stampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC)

    fun stamp(at: Instant = clock.instant()): String = stampFormat.format(at)

    private fun nextStamp(): String {
        var t = clock.instant().truncatedTo(ChronoUnit.MICROS)
        if (t <= lastStamp) t = lastStamp.plus(1, ChronoUnit.MICROS)
        lastStamp = t
        return stamp(t)
    }

    // --- Routing ---

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: throw StandInError(400, mapOf("message" to "no url"))
        val path = url.encodedPath.trimStart('/')
        if ((request.getHeader("apikey") ?: url.queryParameter("apikey")) != anonKey) {
            return reply(401, mapOf("message" to "Invalid API key"))
        }
        val bytes = request.body.readByteArray()
        val caller = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { accessTokens[it] }
        val method = request.method ?: "GET"
        return when {
            path == "realtime/v1/websocket" -> StandInRealtime.upgrade()
            path.startsWith("storage/v1/object/") && method in setOf("POST", "PUT") -> {
                val key = url.pathSegments.drop(3).joinToString("/")
                // Both POST and PUT store or overwrite the bytes here, whatever the bucket.
                // Supabase Storage instead rejects a POST to an existing object unless the
                // x-upsert header is true.
                objects[key] = bytes
                reply(200, mapOf("Key" to key))
            }
            else -> {
                val body = parse(String(bytes, Charsets.UTF_8))
                when {
                    path == "auth/v1/signup" -> signUp(obj(body))
                    path == "auth/v1/token" -> token(url.queryParameter("grant_type"), obj(body))
                    path.startsWith("rest/v1/rpc/") -> reply(200, StandInLogic.rpc(path.substringAfterLast('/'), obj(body)))
                    path.startsWith("rest/v1/") -> rest(method, path.removePrefix("rest/v1/"), url, body, request.getHeader("Prefer"))
                    path.startsWith("functions/v1/") -> reply(200, StandInLogic.function(path.removePrefix("functions/v1/"), obj(body), caller))
                    else -> reply(404, mapOf("message" to "Not found: $path"))
                }
            }
        }
    }

    // --- Auth ---

    private fun superAdminEmails(): Set<String> =
        (System.getProperty("super_admin_emails") ?: settings.getProperty("super_admin_emails", ""))
            .split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()

    private fun signUp(body: Map<String, Any?>): MockResponse {
        val email = str(body, "email").trim().lowercase()
        if (email in users) return reply(400, mapOf("code" to 400, "msg" to "User already registered"))
        val user = User(UUID.randomUUID().toString(), email, str(body, "password"))
        users[email] = user
        return reply(200, session(user))
    }

    private fun token(grantType: String?, body: Map<String, Any?>): MockResponse {
        val user = when (grantType) {
            "password" -> users[str(body, "email").trim().lowercase()]?.takeIf { it.password == body["password"] }
                ?: return reply(400, mapOf("error" to "invalid_grant", "error_description" to "Invalid login credentials"))
            "refresh_token" -> refreshTokens.remove(str(body, "refresh_token"))?.let { id -> users.values.find { it.id == id } }
                ?: return reply(400, mapOf("error" to "invalid_grant", "error_description" to "Invalid Refresh Token: Refresh Token Not Found"))
            else -> return reply(400, mapOf("error" to "unsupported_grant_type", "error_description" to "Unsupported grant type"))
        }
        return reply(200, session(user))
    }

    private fun session(user: User): Map<String, Any?> {
        // Access tokens here are random strings that stay valid until reset(). Supabase Auth
        // instead issues signed JWTs that expire after expires_in seconds.
        val access = "standin-access-" + UUID.randomUUID()
        val refresh = "standin-refresh-" + UUID.randomUUID()
        accessTokens[access] = user.id
        refreshTokens[refresh] = user.id
        val metadata = if (user.email in superAdminEmails()) mapOf("role" to "Super Admin") else emptyMap()
        return mapOf(
            "access_token" to access, "token_type" to "bearer", "expires_in" to 3600, "refresh_token" to refresh,
            "user" to mapOf("id" to user.id, "email" to user.email, "aud" to "authenticated", "user_metadata" to metadata)
        )
    }

    // --- PostgREST tables ---

    fun table(name: String): MutableList<Row> = tables.getOrPut(name) { ArrayList() }

    private val notFilters = setOf("select", "order", "limit", "offset", "on_conflict")

    private fun rest(method: String, name: String, url: HttpUrl, body: Any?, prefer: String?): MockResponse {
        if (name !in tableNames) return reply(404, mapOf("code" to "42P01", "message" to "relation \"public.$name\" does not exist"))
        val rows = table(name)
        // Only filter parameters shape the result here, so full rows always come back. PostgREST
        // would also apply select (column lists and embedded resources), limit and offset, but
        // this stub ignores all three.
        val selected = rows.filter { row ->
            url.queryParameterNames.filter { it !in notFilters }.all { column ->
                url.queryParameterValues(column).all { cond ->
                    if (column == "or") orMatch(row, cond ?: "") else test(row[column], cond ?: "")
                }
            }
        }
        return when (method) {
            "GET" -> reply(200, ordered(selected, url.queryParameter("order")))
            "POST" -> {
                val merge = prefer?.contains("resolution=merge-duplicates") == true
                // POST, PATCH and DELETE always answer with the affected rows. PostgREST returns
                // them only when the Prefer header asks for return=representation. on_conflict is
                // never read: the merge key is fixed, (lounge_id, user_id) for memberships and id
                // for every other table.
                reply(201, ((body as? List<*>) ?: listOf(body)).map { addRow(name, obj(it), merge) })
            }
            "PATCH" -> obj(body).let { patch -> reply(200, selected.map { changeRow(name, it, patch) }) }
            "DELETE" -> reply(200, selected.map { removeRow(name, it) })
            else -> reply(405, mapOf("message" to "Method not allowed"))
        }
    }

    /** PostgREST operators the app uses: eq., is.null, is.true, is.false and not.<op>. */
    fun test(value: Any?, cond: String): Boolean = when {
        // Only not., is.null, is.true, is.false and eq. are understood. Any other PostgREST
        // operator, such as gt. or in., gets a 400 here, while PostgREST supports it.
        cond.startsWith("not.") -> !test(value, cond.removePrefix("not."))
        cond == "is.null" -> value == null
        cond == "is.true" -> value == true
        cond == "is.false" -> value == false
        cond.startsWith("eq.") -> value != null && value.toString() == cond.removePrefix("eq.")
        else -> throw StandInError(400, mapOf("code" to "PGRST100", "message" to "unsupported filter: $cond"))
    }

    // or=(a.eq.x,b.is.null)
    private fun orMatch(row: Map<String, Any?>, expr: String): Boolean =
        expr.trim().removeSurrounding("(", ")").split(',').any { term ->
            test(row[term.substringBefore('.')], term.substringAfter('.'))
        }

    private fun compare(a: Any?, b: Any?): Int = when {
        a == null || b == null -> (a == null).compareTo(b == null) // nulls last
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        else -> a.toString().compareTo(b.toString())
    }

    // order=col.desc,other.asc
    private fun ordered(rows: List<Row>, spec: String?): List<Row> {
        if (spec.isNullOrBlank()) return rows
        val comparator = spec.split(',').map { part ->
            val column = part.substringBefore('.')
            val asc = Comparator<Row> { x, y -> compare(x[column], y[column]) }
            if (part.split('.').getOrNull(1) == "desc") asc.reversed() else asc
        }.reduce { first, next -> first.then(next) }
        return rows.sortedWith(comparator)
    }

    // Inserts a row with a server-made id, created_at and the column defaults; memberships are
    // unique on (lounge_id, user_id), other tables on id. merge = "resolution=merge-duplicates".
    fun addRow(name: String, values: Map<String, Any?>, merge: Boolean): Row {
        val keys = if (name == "memberships") listOf("lounge_id", "user_id") else listOf("id")
        val existing = table(name).find { row -> keys.all { values[it] != null && row[it] == values[it] } }
        if (existing != null) {
            if (merge) return changeRow(name, existing, values)
            throw StandInError(409, mapOf("code" to "23505", "message" to "duplicate key value violates unique constraint \"${name}_key\""))
        }
        val row: Row = LinkedHashMap()
        row["id"] = UUID.randomUUID().toString()
        defaults[name]?.let { row.putAll(it) }
        row.putAll(values)
        if (row["created_at"] == null) row["created_at"] = nextStamp()
        table(name).add(row)
        StandInRealtime.changed(name, "INSERT", row, null)
        return LinkedHashMap(row)
    }

    fun changeRow(name: String, row: Row, values: Map<String, Any?>): Row {
        val old = LinkedHashMap(row)
        row.putAll(values - "id")
        // changed() pushes the whole previous row as old_record. Supabase Realtime sends only the
        // primary key columns there unless the table uses REPLICA IDENTITY FULL.
        StandInRealtime.changed(name, "UPDATE", row, old)
        return LinkedHashMap(row)
    }

    // Deleting a lounge deletes the rows of every table that belong to it.
    fun removeRow(name: String, row: Row): Row {
        table(name).removeIf { it === row }
        StandInRealtime.changed(name, "DELETE", null, row)
        if (name == "lounges") {
            for (other in tables.keys.toList()) {
                table(other).filter { it["lounge_id"] == row["id"] }.forEach { removeRow(other, it) }
            }
        }
        return LinkedHashMap(row)
    }
}
