// Supabase stand-in, used by the tests and for runs by hand: NOT the real Supabase service. This part
// answers realtime/v1/websocket with the Phoenix-channel messages RealtimeManager sends.
package com.example.stubs

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

/**
 * Phoenix channels over JSON text frames: phx_join (with config.postgres_changes), phx_leave and
 * heartbeat are answered with phx_reply "ok". A row change made through the stand-in is pushed as
 * "postgres_changes" to every joined topic whose table, event and filter ("col=eq.value") match:
 * INSERT carries record (old_record {}), UPDATE both, DELETE old_record (record {}).
 */
object StandInRealtime {
    // socket -> topic -> its postgres_changes configs; guarded by SupabaseStandIn's lock.
    private val sockets = HashMap<WebSocket, MutableMap<String, List<Map<String, Any?>>>>()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(SupabaseStandIn) { sockets[webSocket] = HashMap() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(SupabaseStandIn) { receive(webSocket, text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(SupabaseStandIn) { sockets.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(SupabaseStandIn) { sockets.remove(webSocket) }
        }
    })

    fun clearSubscriptions() = sockets.values.forEach { it.clear() }

    @Suppress("UNCHECKED_CAST")
    private fun receive(socket: WebSocket, text: String) {
        val message = SupabaseStandIn.parse(text) as? Map<String, Any?> ?: return
        val topic = message["topic"]?.toString() ?: return
        val topics = sockets.getOrPut(socket) { HashMap() }
        when (message["event"]) {
            "phx_join" -> {
                val config = (message["payload"] as? Map<String, Any?>)?.get("config") as? Map<String, Any?>
                topics[topic] = config?.get("postgres_changes") as? List<Map<String, Any?>> ?: emptyList()
            }
            "phx_leave" -> topics.remove(topic)
        }
        // Every message here gets an empty "ok" reply, while Supabase answers a join with the
        // accepted postgres_changes entries and their ids.
        socket.send(
            SupabaseStandIn.toJson(
                mapOf(
                    "topic" to topic, "event" to "phx_reply",
                    "payload" to mapOf("status" to "ok", "response" to emptyMap<String, Any?>()),
                    "ref" to message["ref"], "join_ref" to message["join_ref"]
                )
            )
        )
    }

    private fun matches(config: Map<String, Any?>, table: String, type: String, row: Map<String, Any?>?): Boolean {
        if (config["table"] != table && config["table"] != "*") return false
        if (config["event"] != type && config["event"] != "*") return false
        val filter = config["filter"]?.toString() ?: return true
        // Filters only take the operators of SupabaseStandIn.test (eq., is., not.), which is fewer
        // than Supabase Realtime accepts.
        return row != null && SupabaseStandIn.test(row[filter.substringBefore('=')], filter.substringAfter('='))
    }

    // Called under SupabaseStandIn's lock by every insert, update and delete.
    fun changed(table: String, type: String, record: Map<String, Any?>?, old: Map<String, Any?>?) {
        for ((socket, topics) in sockets) {
            for ((topic, configs) in topics) {
                if (configs.none { matches(it, table, type, record) || matches(it, table, type, old) }) continue
                val data = mapOf(
                    "schema" to "public", "table" to table, "type" to type,
                    "record" to (record?.let { LinkedHashMap(it) } ?: emptyMap()),
                    "old_record" to (old?.let { LinkedHashMap(it) } ?: emptyMap())
                )
                socket.send(
                    SupabaseStandIn.toJson(
                        mapOf("topic" to topic, "event" to "postgres_changes", "payload" to mapOf("data" to data), "ref" to null)
                    )
                )
            }
        }
    }
}
