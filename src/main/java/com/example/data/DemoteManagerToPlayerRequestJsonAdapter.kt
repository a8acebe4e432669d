/*
 * Reads and writes DemoteManagerToPlayerRequest as a JSON object with two required string keys.
 * fromJson accepts the keys in any order and skips unknown names. It throws if either value is
 * null or absent. toJson writes both keys in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemoteManagerToPlayerRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DemoteManagerToPlayerRequest>() {
    /**
     * Index 0 selects target_lounge_id and index 1 selects target_user_id in the branches of
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("target_lounge_id",
            "target_user_id")

    /**
     * This single adapter reads and writes both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "target_lounge_id")

    override fun toString(): String = "GeneratedJsonAdapter(DemoteManagerToPlayerRequest)"

    override fun fromJson(reader: JsonReader): DemoteManagerToPlayerRequest {
        var targetLoungeId: String? = null
        var targetUserId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, so the last one wins. An
                    // explicit null throws at once.
                    targetLoungeId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("target_lounge_id", "target_lounge_id", reader)
                }
                1 -> {
                    targetUserId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("target_user_id", "target_user_id", reader)
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only after the whole object has been read. For example,
        // {"target_user_id":"u"} throws missingProperty for target_lounge_id.
        return DemoteManagerToPlayerRequest(
                target_lounge_id = targetLoungeId ?:
                        throw Util.missingProperty("target_lounge_id", "target_lounge_id", reader),
                target_user_id = targetUserId ?:
                        throw Util.missingProperty("target_user_id", "target_user_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DemoteManagerToPlayerRequest?) {
        // A null value throws instead of writing JSON null. Use nullSafe() when null must be
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target_lounge_id")
        stringAdapter.toJson(writer, value_.target_lounge_id)
        writer.name("target_user_id")
        stringAdapter.toJson(writer, value_.target_user_id)
        writer.endObject()
    }
}
