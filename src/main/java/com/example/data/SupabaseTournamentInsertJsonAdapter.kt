/*
 * Converts SupabaseTournamentInsert to and from JSON objects keyed by its snake_case property
 * names, reading every field through one shared String adapter. fromJson collects each known key
 * into a local and skips unknown keys. It then builds the object with the ordinary constructor,
 * or, when status was absent, with a cached reflective constructor that applies the "Upcoming"
 * default. toJson writes all five fields in declaration order. Missing or null required fields
 * raise Moshi errors rather than producing a partial object.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseTournamentInsertJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupabaseTournamentInsert>() {
    /**
     * Order matters: selectName returns the index of the matching name in this list, which the
     * when branches in fromJson depend on, and -1 for any name not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lounge_id", "game_id", "name",
          "status", "created_by")

    /**
     * One adapter serves all five fields because each is a non-null String; it can still return
     * null for a JSON null, which fromJson rejects.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "lounge_id")

    /**
     * Filled on the first use of the defaults path; threads racing here may each look up the
     * constructor, and either result is equivalent.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseTournamentInsert>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SupabaseTournamentInsert").append(')')
    }

    override fun fromJson(reader: JsonReader): SupabaseTournamentInsert {
        var lounge_id: String? = null
        var game_id: String? = null
        var name: String? = null
        var status: String? = null
        var created_by: String? = null
        // A set bit n means parameter n was not read and should take its default; only status, at
        // bit 3, has a default, so bit 3 is the only bit ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws here at once instead of reaching the
                // missingProperty checks below.
                0 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
                      "lounge_id", reader)
                1 -> game_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game_id",
                      "game_id", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                      "name", reader)
                3 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                          "status", reader)
                    // Clears bit 3 to mark status as supplied, so -1 becomes 0xfffffff7.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> created_by = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                      "created_by", "created_by", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is true only when status was read; each required field is still checked below and
        // throws missingProperty if its key never appeared.
        if (mask0 == 0xfffffff7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SupabaseTournamentInsert(
                lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                game_id = game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                status = status as String,
                created_by = created_by ?: throw Util.missingProperty("created_by", "created_by", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SupabaseTournamentInsert> =
                this.constructorRef ?: SupabaseTournamentInsert::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask and null marker select Kotlin's defaults constructor; with status
            // absent, mask0 is still -1, status is passed as null, and the constructor substitutes
            // "Upcoming".
            return localConstructor.newInstance(
                lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                game_id ?: throw Util.missingProperty("game_id", "game_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                status,
                created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property, status included, so a defaulted status still appears in the output.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseTournamentInsert?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("game_id")
        stringAdapter.toJson(writer, value_.game_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("created_by")
        stringAdapter.toJson(writer, value_.created_by)
        writer.endObject()
    }
}
