/*
 * Decodes a JSON object into a CityLeaderboardRow and encodes one back through Moshi readers and
 * writers. fromJson matches each key against a fixed name table and reads values with one shared
 * adapter per value type. It keeps the results in nullable locals until the object ends. A bitmask
 * records which of the two defaulted properties appeared; if both did, the constructor is called
 * directly, otherwise a constructor found by reflection receives the mask so the missing ones take
 * their defaults. toJson writes all thirteen properties in the table's order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityLeaderboardRowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CityLeaderboardRow>() {
    /**
     * Positions in this table are the indices selectName returns, so the numbered when branches in
     * fromJson depend on this exact order; adding or reordering a name means renumbering those
     * branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("player_id",
        "player_name",
        "player_nickname",
        "profile_photo_url",
        "lounge_name",
        "lounge_location",
        "wins",
        "losses",
        "draws",
        "total_matches",
        "win_rate",
        "current_streak",
        "rank")

    /**
     * One adapter serves all six string properties; likewise the long adapter below is shared by
     * wins, losses, draws, total_matches and rank, and the double and int adapters each serve one
     * property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "player_id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "wins")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "win_rate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "current_streak")

    /**
     * Caches the defaults constructor, filled on the first fromJson call that needs it; concurrent
     * first calls may each look it up and store it, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CityLeaderboardRow>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CityLeaderboardRow").append(')') }

    /**
     * A JSON null for any known key throws at once via unexpectedNull, while a key that never
     * appears is reported only after endObject via missingProperty. A key seen twice keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): CityLeaderboardRow {
        // Null in these locals means the key has not been read yet.
        var player_id: String? = null
        var player_name: String? = null
        var player_nickname: String? = null
        var profile_photo_url: String? = null
        var lounge_name: String? = null
        var lounge_location: String? = null
        var wins: Long? = null
        var losses: Long? = null
        var draws: Long? = null
        var total_matches: Long? = null
        var win_rate: Double? = null
        var current_streak: Int? = null
        var rank: Long? = null
        // All 32 bits start set, and a set bit at a parameter's position tells the defaults
        // constructor to use that parameter's default. Only bit 3 (profile_photo_url) and bit 5
        // (lounge_location) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name is not in options; both name and value are skipped, so
            // unknown keys are ignored rather than rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    player_id = stringAdapter.fromJson(reader)
                    if (player_id == null) {
                        throw Util.unexpectedNull("player_id", "player_id", reader)
                    }
                }
                1 -> {
                    player_name = stringAdapter.fromJson(reader)
                    if (player_name == null) {
                        throw Util.unexpectedNull("player_name", "player_name", reader)
                    }
                }
                2 -> {
                    player_nickname = stringAdapter.fromJson(reader)
                    if (player_nickname == null) {
                        throw Util.unexpectedNull("player_nickname", "player_nickname", reader)
                    }
                }
                // Index 3 matches bit 3, and 0xfffffff7 is -1 with only that bit cleared.
                3 -> {
                    profile_photo_url = stringAdapter.fromJson(reader)
                    if (profile_photo_url == null) {
                        throw Util.unexpectedNull("profile_photo_url", "profile_photo_url", reader)
                    }
                    // Mark this defaulted property as present
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    lounge_name = stringAdapter.fromJson(reader)
                    if (lounge_name == null) {
                        throw Util.unexpectedNull("lounge_name", "lounge_name", reader)
                    }
                }
                // Index 5 matches bit 5, and 0xffffffdf is -1 with only that bit cleared.
                5 -> {
                    lounge_location = stringAdapter.fromJson(reader)
                    if (lounge_location == null) {
                        throw Util.unexpectedNull("lounge_location", "lounge_location", reader)
                    }
                    // Mark this defaulted property as present
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    wins = longAdapter.fromJson(reader)
                    if (wins == null) {
                        throw Util.unexpectedNull("wins", "wins", reader)
                    }
                }
                7 -> {
                    losses = longAdapter.fromJson(reader)
                    if (losses == null) {
                        throw Util.unexpectedNull("losses", "losses", reader)
                    }
                }
                8 -> {
                    draws = longAdapter.fromJson(reader)
                    if (draws == null) {
                        throw Util.unexpectedNull("draws", "draws", reader)
                    }
                }
                9 -> {
                    total_matches = longAdapter.fromJson(reader)
                    if (total_matches == null) {
                        throw Util.unexpectedNull("total_matches", "total_matches", reader)
                    }
                }
                10 -> {
                    win_rate = doubleAdapter.fromJson(reader)
                    if (win_rate == null) {
                        throw Util.unexpectedNull("win_rate", "win_rate", reader)
                    }
                }
                11 -> {
                    current_streak = intAdapter.fromJson(reader)
                    if (current_streak == null) {
                        throw Util.unexpectedNull("current_streak", "current_streak", reader)
                    }
                }
                12 -> {
                    rank = longAdapter.fromJson(reader)
                    if (rank == null) {
                        throw Util.unexpectedNull("rank", "rank", reader)
                    }
                }
            }
        }
        reader.endObject()
        // 0xffffffd7 is -1 with bits 3 and 5 cleared, so this holds only when both defaulted
        // properties appeared. The two casts below cannot fail then, because each of those values
        // was checked for null when read.
        if (mask0 == 0xffffffd7.toInt()) {
            // All parameters with default values are seen, invoke the constructor directly
            return CityLeaderboardRow(
                player_id = player_id ?: throw Util.missingProperty("player_id", "player_id", reader),
                player_name = player_name ?: throw Util.missingProperty("player_name", "player_name", reader),
                player_nickname = player_nickname ?: throw Util.missingProperty("player_nickname", "player_nickname", reader),
                profile_photo_url = profile_photo_url as String,
                lounge_name = lounge_name ?: throw Util.missingProperty("lounge_name", "lounge_name", reader),
                lounge_location = lounge_location as String,
                wins = wins ?: throw Util.missingProperty("wins", "wins", reader),
                losses = losses ?: throw Util.missingProperty("losses", "losses", reader),
                draws = draws ?: throw Util.missingProperty("draws", "draws", reader),
                total_matches = total_matches ?: throw Util.missingProperty("total_matches", "total_matches", reader),
                win_rate = win_rate ?: throw Util.missingProperty("win_rate", "win_rate", reader),
                current_streak = current_streak ?: throw Util.missingProperty("current_streak", "current_streak", reader),
                rank = rank ?: throw Util.missingProperty("rank", "rank", reader)
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor = this.constructorRef ?:
                CityLeaderboardRow::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The looked-up signature is the thirteen property types followed by an Int mask and the
        // marker type, and the arguments follow that order, with null filling the marker. Example:
        // JSON with profile_photo_url but no lounge_location gives mask0 = 0xfffffff7. Bit 5 stays
        // set, so the null passed for lounge_location is replaced by its default. Required
        // properties are still checked, and a missing one throws missingProperty.
        return localConstructor.newInstance(
            player_id ?: throw Util.missingProperty("player_id", "player_id",
                reader),
            player_name ?: throw Util.missingProperty("player_name", "player_name",
                reader),
            player_nickname ?: throw Util.missingProperty("player_nickname", "player_nickname",
                reader),
            profile_photo_url,
            lounge_name ?: throw Util.missingProperty("lounge_name", "lounge_name",
                reader),
            lounge_location,
            wins ?: throw Util.missingProperty("wins", "wins", reader),
            losses ?: throw Util.missingProperty("losses", "losses", reader),
            draws ?: throw Util.missingProperty("draws", "draws", reader),
            total_matches ?: throw Util.missingProperty("total_matches", "total_matches", reader),
            win_rate ?: throw Util.missingProperty("win_rate", "win_rate", reader),
            current_streak ?: throw Util.missingProperty("current_streak", "current_streak", reader),
            rank ?: throw Util.missingProperty("rank", "rank", reader),
            mask0,
            null
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe handles
     * null before it gets here. Every property is written, including the defaulted ones, so output
     * read back by fromJson takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: CityLeaderboardRow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("player_id")
        stringAdapter.toJson(writer, value_.player_id)
        writer.name("player_name")
        stringAdapter.toJson(writer, value_.player_name)
        writer.name("player_nickname")
        stringAdapter.toJson(writer, value_.player_nickname)
        writer.name("profile_photo_url")
        stringAdapter.toJson(writer, value_.profile_photo_url)
        writer.name("lounge_name")
        stringAdapter.toJson(writer, value_.lounge_name)
        writer.name("lounge_location")
        stringAdapter.toJson(writer, value_.lounge_location)
        writer.name("wins")
        longAdapter.toJson(writer, value_.wins)
        writer.name("losses")
        longAdapter.toJson(writer, value_.losses)
        writer.name("draws")
        longAdapter.toJson(writer, value_.draws)
        writer.name("total_matches")
        longAdapter.toJson(writer, value_.total_matches)
        writer.name("win_rate")
        doubleAdapter.toJson(writer, value_.win_rate)
        writer.name("current_streak")
        intAdapter.toJson(writer, value_.current_streak)
        writer.name("rank")
        longAdapter.toJson(writer, value_.rank)
        writer.endObject()
    }
}
