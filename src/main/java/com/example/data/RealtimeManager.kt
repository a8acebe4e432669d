package com.example.data

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Supabase Realtime (Phoenix channels over a websocket) for one lounge at a time: joins the lounge's
 * topic for changes of its players, matches and notifications, and calls the matching callback for
 * every change pushed. Callbacks run on OkHttp's thread.
 */
class RealtimeManager(private val client: OkHttpClient = SupabaseClient.httpClient) {
    /**
     * Holds only the newest socket. connect closes the previous one first, so at most one socket
     * and one heartbeat exist per instance.
     */
    private var socket: WebSocket? = null
    private var topic: String = ""
    private var heartbeat: ScheduledFuture<*>? = null
    /**
     * Refs keep counting across connections. The heartbeat thread calls nextRef outside the lock,
     * which is why the counter is atomic.
     */
    private val ref = AtomicInteger(0)
    /**
     * The thread is a daemon, so a pending heartbeat never keeps the process alive.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "realtime-heartbeat").apply { isDaemon = true } }

    /**
     * connect and disconnect lock the instance, so they cannot interleave.
     */
    @Synchronized
    fun connect(
        loungeId: String,
        onPlayersChanged: () -> Unit,
        onMatchesChanged: () -> Unit,
        onNotificationsChanged: () -> Unit
    ) {
        // This must run before topic is reassigned, because disconnect sends phx_leave on the old
        // topic.
        disconnect()
        topic = "realtime:lounge:$loungeId"
        val url = SupabaseClient.url.replaceFirst("http", "ws") +
            "realtime/v1/websocket?apikey=${SupabaseClient.anonKey}&vsn=1.0.0"
        // The listener keeps its own copy of the topic, so a later connect that changes the topic
        // field does not affect this socket's filter.
        val joinTopic = topic
        val ws = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSONObject(text)
                // Join replies, heartbeat replies and changes for other topics are ignored. Only
                // postgres_changes on this lounge's topic reach the callbacks.
                if (message.optString("event") != "postgres_changes" || message.optString("topic") != joinTopic) return
                // A table other than the three subscribed ones matches no branch and calls
                // nothing.
                when (message.optJSONObject("payload")?.optJSONObject("data")?.optString("table")) {
                    "players" -> onPlayersChanged()
                    "matches" -> onMatchesChanged()
                    "notifications" -> onNotificationsChanged()
                }
            }

            // A failure is only logged. Nothing reconnects here, so callbacks stop until connect
            // is called again.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.w("RealtimeManager", "Realtime connection failed: ${t.message}")
            }
        })
        // The join message uses the same value for ref and join_ref.
        val joinRef = nextRef()
        ws.send(
            message(topic, "phx_join", JSONObject().put("config", JSONObject().put("postgres_changes", JSONArray().apply {
                // There is one subscription per table, covering every event type. The server
                // applies the lounge_id filter, so other lounges' rows are never pushed.
                listOf("players", "matches", "notifications").forEach { table ->
                    put(JSONObject().put("event", "*").put("schema", "public").put("table", table).put("filter", "lounge_id=eq.$loungeId"))
                }
            })), joinRef).put("join_ref", joinRef).toString()
        )
        socket = ws
        // The first beat goes out 25 s after connecting, then every 25 s. Beats go to the
        // "phoenix" topic, not the lounge topic.
        heartbeat = timer.scheduleWithFixedDelay({
            ws.send(message("phoenix", "heartbeat", JSONObject(), nextRef()).toString())
        }, 25, 25, TimeUnit.SECONDS)
    }

    @Synchronized
    fun disconnect() {
        // false lets a heartbeat send that is already running finish instead of interrupting it.
        heartbeat?.cancel(false)
        heartbeat = null
        socket?.let {
            // Leave is sent before close so the server drops the channel. Close code 1000 is a
            // normal closure.
            it.send(message(topic, "phx_leave", JSONObject(), nextRef()).toString())
            it.close(1000, null)
        }
        socket = null
    }

    private fun nextRef(): String = ref.incrementAndGet().toString()

    private fun message(topic: String, event: String, payload: JSONObject, ref: String): JSONObject =
        JSONObject().put("topic", topic).put("event", event).put("payload", payload).put("ref", ref)
}
