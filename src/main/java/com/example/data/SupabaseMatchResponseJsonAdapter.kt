/*
 * Converts between JSON objects and SupabaseMatchResponse using Moshi's reader and writer.
 * fromJson reads keys in any order through a precomputed name table and collects each value into a
 * local variable. It also records in a bitmask which of the defaulted parameters were present. It
 * then calls the primary constructor directly, or, when some defaulted keys were absent, a
 * defaults constructor found by reflection and cached in constructorRef across calls. toJson
 * writes all sixteen keys in a fixed order, and the four delegate adapters are resolved once from
 * the supplied Moshi instance.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseMatchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupabaseMatchResponse>() {
    /**
     * The position of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson and the parameter positions that the mask bits refer to.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "lounge_id", "game_id",
        "player_a_id", "player_b_id", "score_a", "score_b", "faction_a", "faction_b",
        "faction_a_icon", "faction_b_icon", "team_metadata", "payment_mode", "count_for_rankings",
        "winner_player_id", "created_at")

    /**
     * Shared by every non-null String property; it can still return null on a JSON null, which
     * fromJson turns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * A JSON null read through this adapter yields null, and fromJson rejects that for score_a and
     * score_b.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "score_a")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "faction_a")

    /**
     * Used only for count_for_rankings; a JSON null here is rejected rather than falling back to
     * the default true.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "count_for_rankings")

    /**
     * Filled with the defaults constructor the first time the reflective path runs; volatile so
     * other threads see the stored reference, while concurrent first calls may each look it up
     * before one is stored.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseMatchResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupabaseMatchResponse)"

    /**
     * Locals stay null until their key is seen, so after the loop a null required value means the
     * key was absent; a repeated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): SupabaseMatchResponse {
        var id: String? = null
        var lounge_id: String? = null
        var game_id: String? = null
        var player_a_id: String? = null
        var player_b_id: String? = null
        var score_a: Int? = null
        var score_b: Int? = null
        var faction_a: String? = null
        var faction_b: String? = null
        var faction_a_icon: String? = null
        var faction_b_icon: String? = null
        var team_metadata: String? = null
        var payment_mode: String? = null
        // Only a placeholder: if the key is absent, bit 13 stays set and the defaults constructor
        // substitutes true instead of this false.
        var count_for_rankings: Boolean? = false
        var winner_player_id: String? = null
        var created_at: String? = null
        // All 32 bits start set; a defaulted parameter at position i clears bit i when its key is
        // read, for example faction_a at position 7 clears 0x80.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value together, so extra keys do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lounge_id", "lounge_id", reader)
                2 -> game_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game_id",
                        "game_id", reader)
                3 -> player_a_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "player_a_id", "player_a_id", reader)
                4 -> player_b_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "player_b_id", "player_b_id", reader)
                5 -> score_a = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_a",
                        "score_a", reader)
                6 -> score_b = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_b",
                        "score_b", reader)
                7 -> {
                    // A JSON null is accepted here and still clears the bit, so the null replaces
                    // the default, which is also null.
                    faction_a = nullableStringAdapter.fromJson(reader)
                    // $mask is inv'ed, so the meaning of the bits is flipped: Clear the bit to set
                    // the value
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    faction_b = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    faction_a_icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    faction_b_icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }
                11 -> {
                    team_metadata = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000800.inv()
                }
                12 -> {
                    // An explicit JSON null for payment_mode throws rather than yielding the
                    // default paid.
                    payment_mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "payment_mode", "payment_mode", reader)
                    mask = mask and 0x00001000.inv()
                }
                13 -> {
                    count_for_rankings = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "count_for_rankings", "count_for_rankings", reader)
                    mask = mask and 0x00002000.inv()
                }
                14 -> {
                    winner_player_id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00004000.inv()
                }
                15 -> created_at = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "created_at", "created_at", reader)
            }
        }
        reader.endObject()
        // 0xffff807f is all ones with bits 7 through 14 cleared, meaning every one of the eight
        // defaulted keys was present. Example: JSON without payment_mode keeps 0x1000 set, giving
        // 0xffff907f, which takes the reflective branch.
        if (mask == 0xffff807f.toInt()) {
            // All parameters match the parameters of the primary constructor, so we can directly
            // call it
            return SupabaseMatchResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id",
                        reader),
                game_id = game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                player_a_id = player_a_id ?: throw Util.missingProperty("player_a_id",
                        "player_a_id", reader),
                player_b_id = player_b_id ?: throw Util.missingProperty("player_b_id",
                        "player_b_id", reader),
                score_a = score_a ?: throw Util.missingProperty("score_a", "score_a", reader),
                score_b = score_b ?: throw Util.missingProperty("score_b", "score_b", reader),
                faction_a = faction_a,
                faction_b = faction_b,
                faction_a_icon = faction_a_icon,
                faction_b_icon = faction_b_icon,
                team_metadata = team_metadata,
                payment_mode = payment_mode as String,
                count_for_rankings = count_for_rankings as Boolean,
                winner_player_id = winner_player_id,
                created_at = created_at ?: throw Util.missingProperty("created_at", "created_at",
                        reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor. Some arguments might be
            // omitted
            @Suppress("UNCHECKED_CAST")
            return (this.constructorRef ?:
                    SupabaseMatchResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                    also {
                        // Stores the constructor found above. Its parameters are the sixteen
                        // properties plus an int mask and the marker type, matching the arguments
                        // below: null fills the marker slot, and each set mask bit makes the
                        // constructor use that property's declared default instead of the passed
                        // value.
                        this.constructorRef = it
                    }).newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                player_a_id ?: throw Util.missingProperty("player_a_id", "player_a_id", reader),
                player_b_id ?: throw Util.missingProperty("player_b_id", "player_b_id", reader),
                score_a ?: throw Util.missingProperty("score_a", "score_a", reader),
                score_b ?: throw Util.missingProperty("score_b", "score_b", reader),
                faction_a,
                faction_b,
                faction_a_icon,
                faction_b_icon,
                team_metadata,
                payment_mode,
                count_for_rankings,
                winner_player_id,
                created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
                mask,
                null
            )
        }
    }

    /**
     * Writes every property in the data class order, with no key skipped, so output always has the
     * same shape.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseMatchResponse?) {
        if (value_ == null) {
            // A null top-level value is rejected here; writing one requires the nullSafe wrapper
            // the message names.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("game_id")
        stringAdapter.toJson(writer, value_.game_id)
        writer.name("player_a_id")
        stringAdapter.toJson(writer, value_.player_a_id)
        writer.name("player_b_id")
        stringAdapter.toJson(writer, value_.player_b_id)
        writer.name("score_a")
        intAdapter.toJson(writer, value_.score_a)
        writer.name("score_b")
        intAdapter.toJson(writer, value_.score_b)
        writer.name("faction_a")
        // Null faction, metadata and winner values go through the nullable adapter, and whether
        // they appear as JSON null depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.faction_a)
        writer.name("faction_b")
        nullableStringAdapter.toJson(writer, value_.faction_b)
        writer.name("faction_a_icon")
        nullableStringAdapter.toJson(writer, value_.faction_a_icon)
        writer.name("faction_b_icon")
        nullableStringAdapter.toJson(writer, value_.faction_b_icon)
        writer.name("team_metadata")
        nullableStringAdapter.toJson(writer, value_.team_metadata)
        writer.name("payment_mode")
        stringAdapter.toJson(writer, value_.payment_mode)
        writer.name("count_for_rankings")
        booleanAdapter.toJson(writer, value_.count_for_rankings)
        writer.name("winner_player_id")
        nullableStringAdapter.toJson(writer, value_.winner_player_id)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
