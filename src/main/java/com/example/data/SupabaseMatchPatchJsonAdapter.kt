/*
 * Converts SupabaseMatchPatch objects to and from JSON objects through Moshi. fromJson matches
 * each key against a fixed list of names by index, reads the value with one of three shared
 * nullable adapters, and clears one bit of a mask per key seen. If every key was present, it calls
 * the normal constructor. Otherwise it calls Kotlin's defaults constructor, found by reflection
 * once and cached, so absent keys take their declared defaults. toJson writes all thirteen keys in
 * declaration order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseMatchPatchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupabaseMatchPatch>() {
    /**
     * The position of each name is the index selectName returns, and index i pairs with mask bit 1
     * shl i, so renaming or reordering a key means changing the matching when branch and bit
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("game_id", "player_a_id",
        "player_b_id", "score_a", "score_b", "faction_a", "faction_b", "faction_a_icon",
        "faction_b_icon", "team_metadata", "payment_mode", "count_for_rankings",
        "winner_player_id")

    /**
     * One nullable String adapter serves all ten string fields, so a null JSON value reads back as
     * null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "game_id")

    /**
     * javaObjectType asks for boxed Integer, so JSON null yields null; a primitive int adapter
     * would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "score_a")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "count_for_rankings")

    /**
     * Caches the reflected defaults constructor; it is filled lazily on the first partial object,
     * and Volatile makes the stored reference visible to other threads, which at worst look it up
     * twice.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseMatchPatch>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SupabaseMatchPatch").append(')')
        }

    override fun fromJson(reader: JsonReader): SupabaseMatchPatch {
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
        var count_for_rankings: Boolean? = null
        var winner_player_id: String? = null
        // A set bit means the field was absent and the constructor default applies
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, which falls through to the skip
            // branch.
            when (reader.selectName(options)) {
                0 -> {
                    game_id = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // counts as present and is passed as given rather than replaced by the
                    // default.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    player_a_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    player_b_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    score_a = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
                4 -> {
                    score_b = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0010.inv()
                }
                5 -> {
                    faction_a = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0020.inv()
                }
                6 -> {
                    faction_b = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0040.inv()
                }
                7 -> {
                    faction_a_icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0080.inv()
                }
                8 -> {
                    faction_b_icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0100.inv()
                }
                9 -> {
                    team_metadata = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0200.inv()
                }
                10 -> {
                    payment_mode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400.inv()
                }
                11 -> {
                    count_for_rankings = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0800.inv()
                }
                12 -> {
                    winner_player_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                -1 -> {
                    // Unknown keys and their values are discarded rather than raising an error, so
                    // extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 is -1 with the low 13 bits cleared, meaning every key appeared; for example a
        // body with only score_a and score_b clears 0x8 and 0x10, leaving 0xffffffe7, which takes
        // the reflective branch.
        if (mask0 == 0xffffe000.toInt()) {
            return SupabaseMatchPatch(
                game_id = game_id,
                player_a_id = player_a_id,
                player_b_id = player_b_id,
                score_a = score_a,
                score_b = score_b,
                faction_a = faction_a,
                faction_b = faction_b,
                faction_a_icon = faction_a_icon,
                faction_b_icon = faction_b_icon,
                team_metadata = team_metadata,
                payment_mode = payment_mode,
                count_for_rankings = count_for_rankings,
                winner_player_id = winner_player_id,
            )
        } else {
            // The defaults constructor takes the thirteen properties, then an int mask, then a
            // DefaultConstructorMarker, and getDeclaredConstructor needs the exact types, so Int
            // and Boolean must be the boxed classes and the mask the primitive int.
            val localConstructor: Constructor<SupabaseMatchPatch> =
                this.constructorRef ?:
                SupabaseMatchPatch::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to ignore in favour of their
            // defaults; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                game_id,
                player_a_id,
                player_b_id,
                score_a,
                score_b,
                faction_a,
                faction_b,
                faction_a_icon,
                faction_b_icon,
                team_metadata,
                payment_mode,
                count_for_rankings,
                winner_player_id,
                mask0,
                null
            )
        }
    }

    /**
     * A null value is rejected here; callers that need to write null must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseMatchPatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; with the writer's serializeNulls off,
        // Moshi drops a name followed by null, so only set fields appear in the output.
        writer.beginObject()
        writer.name("game_id")
        nullableStringAdapter.toJson(writer, value_.game_id)
        writer.name("player_a_id")
        nullableStringAdapter.toJson(writer, value_.player_a_id)
        writer.name("player_b_id")
        nullableStringAdapter.toJson(writer, value_.player_b_id)
        writer.name("score_a")
        nullableIntAdapter.toJson(writer, value_.score_a)
        writer.name("score_b")
        nullableIntAdapter.toJson(writer, value_.score_b)
        writer.name("faction_a")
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
        nullableStringAdapter.toJson(writer, value_.payment_mode)
        writer.name("count_for_rankings")
        nullableBooleanAdapter.toJson(writer, value_.count_for_rankings)
        writer.name("winner_player_id")
        nullableStringAdapter.toJson(writer, value_.winner_player_id)
        writer.endObject()
    }
}
