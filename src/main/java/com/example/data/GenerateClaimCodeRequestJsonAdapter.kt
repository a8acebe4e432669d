/*
 * Reads and writes GenerateClaimCodeRequest as a JSON object with one required string, player_id.
 * Reading matches each key against a prebuilt options table, skips unknown keys, and builds the
 * request once the object closes.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateClaimCodeRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenerateClaimCodeRequest>() {
    /**
     * Prebuilt key table; selectName returns the key's index here, so 0 means player_id and -1
     * means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("player_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "player_id")
    public override fun fromJson(reader: JsonReader): GenerateClaimCodeRequest {
        var playerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for player_id fails here, while an absent key is caught after the
                // loop.
                0 -> playerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_id", "player_id",
                        reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GenerateClaimCodeRequest(
            player_id = playerId ?: throw Util.missingProperty("player_id", "player_id", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: GenerateClaimCodeRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("player_id")
        stringAdapter.toJson(writer, value.player_id)
        writer.endObject()
    }

    /**
     * Capacity 46 equals the length of the built text: 21 + 24 + 1 characters.
     */
    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("GenerateClaimCodeRequest")
                .append(')')
        }
}
