/*
 * Reads and writes SupabaseTournamentPatch JSON, in which all three fields are optional and
 * nullable. fromJson records in a bitmask which keys appeared, accepting explicit nulls. It calls
 * the constructor directly only when all three keys were present; otherwise a cached reflective
 * defaults constructor fills the absent ones. toJson emits every field, and with Moshi's default
 * writer settings null values are dropped together with their names.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseTournamentPatchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SupabaseTournamentPatch>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "status",
          "winner_player_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<SupabaseTournamentPatch>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SupabaseTournamentPatch").append(')')
    }

    override fun fromJson(reader: JsonReader): SupabaseTournamentPatch {
        var name: String? = null
        var status: String? = null
        var winner_player_id: String? = null
        // Bits 0, 1 and 2 stand for name, status and winner_player_id; a set bit means that key
        // never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and still counts as present, so the bit is
                    // cleared.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    winner_player_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits were cleared, so every key was present; for example,
        // {"status": null} leaves 0xfffffffd and takes the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SupabaseTournamentPatch(
                name = name,
                status = status,
                winner_player_id = winner_player_id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SupabaseTournamentPatch> =
                this.constructorRef ?: SupabaseTournamentPatch::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Absent fields receive their declared default, which is null for all three, so the
            // outcome matches what the direct constructor would give.
            return localConstructor.newInstance(
                name,
                status,
                winner_player_id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SupabaseTournamentPatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("winner_player_id")
        nullableStringAdapter.toJson(writer, value_.winner_player_id)
        writer.endObject()
    }
}
