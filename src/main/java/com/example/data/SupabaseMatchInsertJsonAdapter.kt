/*
 * Converts SupabaseMatchInsert to and from JSON objects with Moshi, using one key per constructor
 * property. Reading walks the object key by key, sends each known name through a shared adapter
 * for its type, and records in a bit mask which optional keys appeared. When every optional key
 * appeared, the data class constructor is called directly. Otherwise Kotlin's synthetic
 * default-argument constructor is looked up once by reflection, cached, and given the mask so that
 * absent properties take their declared defaults. Writing emits every property in declaration
 * order.
 */
package com.example.data

import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused", "ClassName")
internal class SupabaseMatchInsertJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<SupabaseMatchInsert>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering every when branch and its mask bit.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("lounge_id",
        "game_id", "player_a_id", "player_b_id", "score_a", "score_b", "faction_a", "faction_b",
        "faction_a_icon", "faction_b_icon", "team_metadata", "payment_mode", "count_for_rankings",
        "winner_player_id", "created_by")

    /**
     * One String adapter serves all non-null string properties, including payment_mode, so a JSON
     * null for any of them reaches an unexpectedNull throw.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "lounge_id")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "score_a")

    /**
     * Used only for the nullable columns, so for these a JSON null is stored as null instead of
     * being rejected.
     */
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "faction_a")

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "count_for_rankings")

    /**
     * Caches the reflective constructor lookup across calls. Volatile makes a value stored by one
     * thread visible to others; two threads racing here may both look it up, and they store equal
     * results.
     */
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<SupabaseMatchInsert>? = null

    /**
     * The capacity of 41 matches the exact length of the built text, which is 21 for the prefix,
     * 19 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("SupabaseMatchInsert").append(')')
        }

    /**
     * A required key that is absent throws missingProperty, and a required key holding JSON null
     * throws unexpectedNull. If a key repeats, its last value wins.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): SupabaseMatchInsert {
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
        // This false is never read. count_for_rankings reaches the constructor either after it has
        // been assigned from JSON or with bit 0x1000 still set, which makes the constructor use
        // its default of true.
        var count_for_rankings: Boolean? = false
        var winner_player_id: String? = null
        var created_by: String? = null
        // Each cleared bit marks an optional property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // For a key that reads here as n, the optional properties clear bit n, which is also
            // that parameter's position in the constructor, so the mask lines up with Kotlin's
            // default-argument mask.
            when (reader.selectName(this.options)) {
                0 -> lounge_id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
                        "lounge_id", reader)

                1 -> game_id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game_id",
                        "game_id", reader)

                2 -> player_a_id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_a_id",
                        "player_a_id", reader)

                3 -> player_b_id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_b_id",
                        "player_b_id", reader)

                4 -> score_a = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_a", "score_a",
                        reader)

                5 -> score_b = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_b", "score_b",
                        reader)

                // An explicit null still clears the bit, so a present null key counts as supplied
                // rather than defaulted.
                6 -> {
                    faction_a = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    faction_b = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    faction_a_icon = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    faction_b_icon = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    team_metadata = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                // The bit is cleared only after a non-null value is read, which is what lets the
                // fast path below apply !! to payment_mode.
                11 -> {
                    payment_mode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_mode",
                        "payment_mode", reader)
                    mask0 = mask0 and 0x800.inv()
                }

                // Same ordering as payment_mode: the mask changes only once a real Boolean has
                // been stored.
                12 -> {
                    count_for_rankings = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "count_for_rankings", "count_for_rankings", reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    winner_player_id = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                14 -> created_by = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_by",
                        "created_by", reader)

                -1 -> {
                    // When selectName returns -1 the key is unknown, and both its name and its
                    // value are consumed so the loop can go on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x3FC0 covers bits 6 through 13, meaning faction_a through winner_player_id. Equality
        // holds only when all eight optional keys appeared. For example, if only faction_a
        // appeared, mask0 is -1 with bit 0x40 cleared, bits 7 to 13 are still set, and control
        // falls through to the reflective path.
        if (mask0 == 0x3FC0.inv()) {
            return SupabaseMatchInsert(
                lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                game_id = game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                player_a_id = player_a_id ?: throw Util.missingProperty("player_a_id", "player_a_id", reader),
                player_b_id = player_b_id ?: throw Util.missingProperty("player_b_id", "player_b_id", reader),
                score_a = score_a ?: throw Util.missingProperty("score_a", "score_a", reader),
                score_b = score_b ?: throw Util.missingProperty("score_b", "score_b", reader),
                faction_a = faction_a,
                faction_b = faction_b,
                faction_a_icon = faction_a_icon,
                faction_b_icon = faction_b_icon,
                team_metadata = team_metadata,
                payment_mode = payment_mode!!,
                count_for_rankings = count_for_rankings!!,
                winner_player_id = winner_player_id,
                created_by = created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
            )
        }
        // The parameter list is the fifteen property types, then an int for the default mask, then
        // the marker type; this is the shape of the constructor Kotlin generates for classes with
        // default arguments.
        val constructorToUse = this.constructorRef ?: SupabaseMatchInsert::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The set bits in mask0 tell the constructor to ignore the passed value at that position
        // and use the default instead. Because of that, the null payment_mode or placeholder false
        // passed for absent keys become "paid" and true.
        return constructorToUse.newInstance(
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
            created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
            mask0,
            /* DefaultConstructorMarker */ null,
        )
    }

    /**
     * A null top-level value is rejected here; wrapping the adapter with nullSafe is the way to
     * accept one.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SupabaseMatchInsert?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are written through the nullable adapter, so their keys are handled
        // by the writer's own null policy and not left out here.
        writer.beginObject()
        writer.name("lounge_id")
        this.stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("game_id")
        this.stringAdapter.toJson(writer, value_.game_id)
        writer.name("player_a_id")
        this.stringAdapter.toJson(writer, value_.player_a_id)
        writer.name("player_b_id")
        this.stringAdapter.toJson(writer, value_.player_b_id)
        writer.name("score_a")
        this.intAdapter.toJson(writer, value_.score_a)
        writer.name("score_b")
        this.intAdapter.toJson(writer, value_.score_b)
        writer.name("faction_a")
        this.nullableStringAdapter.toJson(writer, value_.faction_a)
        writer.name("faction_b")
        this.nullableStringAdapter.toJson(writer, value_.faction_b)
        writer.name("faction_a_icon")
        this.nullableStringAdapter.toJson(writer, value_.faction_a_icon)
        writer.name("faction_b_icon")
        this.nullableStringAdapter.toJson(writer, value_.faction_b_icon)
        writer.name("team_metadata")
        this.nullableStringAdapter.toJson(writer, value_.team_metadata)
        writer.name("payment_mode")
        this.stringAdapter.toJson(writer, value_.payment_mode)
        writer.name("count_for_rankings")
        this.booleanAdapter.toJson(writer, (value_.count_for_rankings))
        writer.name("winner_player_id")
        this.nullableStringAdapter.toJson(writer, value_.winner_player_id)
        writer.name("created_by")
        this.stringAdapter.toJson(writer, value_.created_by)
        writer.endObject()
    }
}
