/*
 * Converts between JSON objects and SupabaseTournamentResponse values through Moshi. fromJson
 * reads keys in any order into local variables, fails at once on a null for a required key, and
 * skips unknown keys. Once the object ends, it calls the constructor directly if winner_player_id
 * was present. If that key was absent, it calls a defaults constructor found by reflection and
 * cached in constructorRef. toJson writes the six keys back in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseTournamentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabaseTournamentResponse>() {
    /**
     * selectName returns a name's index in this list, so the order must match the when branches
     * below; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "lounge_id",
            "game_id", "name", "status", "winner_player_id")

    /**
     * A single String adapter serves all five required keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * winner_player_id may be null in JSON, so it gets a nullable adapter and no null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "winner_player_id")

    /**
     * Holds the reflective constructor after its first lookup; volatile makes a stored value
     * visible to other threads, and a race at most repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseTournamentResponse>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("SupabaseTournamentResponse").append(')') }

    /**
     * Parses one JSON object; a repeated key overwrites the earlier value, and an absent required
     * key is reported only after the whole object is read.
     */
    override fun fromJson(reader: JsonReader): SupabaseTournamentResponse {
        var id: String? = null
        var lounge_id: String? = null
        var game_id: String? = null
        var name: String? = null
        var status: String? = null
        var winner_player_id: String? = null
        // Bit mask of constructor parameters not supplied: it starts with every bit set, and
        // reading winner_player_id clears bit 5 (value 32), that parameter's position among the
        // six.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here, before the rest of the
                    // object is read.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    lounge_id = stringAdapter.fromJson(reader)
                    if (lounge_id == null) {
                        throw Util.unexpectedNull("lounge_id", "lounge_id", reader)
                    }
                }
                2 -> {
                    game_id = stringAdapter.fromJson(reader)
                    if (game_id == null) {
                        throw Util.unexpectedNull("game_id", "game_id", reader)
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                5 -> {
                    winner_player_id = nullableStringAdapter.fromJson(reader)
                    // Cleared even when the value read is null, so an explicit null counts as
                    // supplied while an absent key keeps the bit set.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // Unknown key: its name and value are both consumed so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFDF is -1 with only bit 5 cleared, so this holds exactly when winner_player_id
        // appeared; every parameter then has a value and the plain constructor is used.
        if (mask0 == 0xFFFFFFDF.toInt()) {
            return SupabaseTournamentResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id",
                        "lounge_id", reader),
                game_id = game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                winner_player_id = winner_player_id
            )
        } else {
            // Absent winner_player_id: find the Kotlin defaults constructor, which takes the six
            // values plus the mask and a marker argument, and cache it so later calls skip the
            // reflection.
            val localConstructor = constructorRef ?: SupabaseTournamentResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // With bit 5 still set, that constructor ignores the null passed for winner_player_id
            // and uses the parameter's declared default; missing required values still throw
            // before the call.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), lounge_id ?: throw Util.missingProperty("lounge_id",
                        "lounge_id", reader), game_id ?: throw Util.missingProperty("game_id", "game_id", reader), name ?: throw Util.missingProperty("name", "name", reader), status ?: throw Util.missingProperty("status", "status", reader), winner_player_id, mask0, null)
        }
    }

    /**
     * A null value_ is rejected, so callers needing null support wrap the adapter with nullSafe as
     * the message says; otherwise all six keys are named in declared order.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseTournamentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("game_id")
        stringAdapter.toJson(writer, value_.game_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("winner_player_id")
        nullableStringAdapter.toJson(writer, value_.winner_player_id)
        writer.endObject()
    }
}
