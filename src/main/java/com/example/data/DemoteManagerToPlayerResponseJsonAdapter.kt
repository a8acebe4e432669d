/*
 * Reads and writes DemoteManagerToPlayerResponse as a JSON object with three required string keys.
 * fromJson collects membership_id, user_id and role in any order into locals and skips unknown
 * names. After the object closes, it builds the result through the primary constructor. toJson
 * writes the same three keys back in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemoteManagerToPlayerResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DemoteManagerToPlayerResponse>() {
    /**
     * The indexes 0, 1 and 2 returned by selectName map to membership_id, user_id and role in that
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("membership_id", "user_id",
            "role")

    /**
     * One shared string adapter handles all three fields, since none of them may be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "membership_id")

    override fun toString(): String = "GeneratedJsonAdapter(DemoteManagerToPlayerResponse)"

    override fun fromJson(reader: JsonReader): DemoteManagerToPlayerResponse {
        var membershipId: String? = null
        var userId: String? = null
        var role: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Each branch overwrites its local, so duplicate keys keep the last value. For
                    // example, "role":"a" followed by "role":"b" yields role "b".
                    membershipId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("membership_id", "membership_id", reader)
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                            "user_id", reader)
                }
                2 -> {
                    // A JSON null for role throws unexpectedNull here rather than later as a
                    // missing property.
                    role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
                            "role", reader)
                }
            }
        }
        reader.endObject()
        // A key that was never seen leaves its local null, and missingProperty reports that key's
        // name. For example, an object with only user_id and role fails on membership_id.
        return DemoteManagerToPlayerResponse(
                membership_id = membershipId ?: throw
                        Util.missingProperty("membership_id", "membership_id", reader),
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                role = role ?: throw Util.missingProperty("role", "role", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemoteManagerToPlayerResponse?) {
        // Writing null throws. Callers must use nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, whatever order they arrived in when read.
        writer.beginObject()
        writer.name("membership_id")
        stringAdapter.toJson(writer, value_.membership_id)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.user_id)
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.endObject()
    }
}
