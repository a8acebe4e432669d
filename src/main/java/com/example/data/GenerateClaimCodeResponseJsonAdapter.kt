/*
 * Reads and writes GenerateClaimCodeResponse as a JSON object whose three string fields, code,
 * expires_at and player_name, are all required. One shared string adapter handles every field.
 * Reading collects values into nullable locals by key index and constructs the response only after
 * endObject, so the order of keys in the input does not matter.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateClaimCodeResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GenerateClaimCodeResponse>() {
    /**
     * Index order here fixes the when branches below: 0 is code, 1 is expires_at and 2 is
     * player_name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "expires_at",
        "player_name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "code")
    public override fun fromJson(reader: JsonReader): GenerateClaimCodeResponse {
        var code: String? = null
        var expiresAt: String? = null
        var playerName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> expiresAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at",
                        "expires_at", reader)
                2 -> playerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_name",
                        "player_name", reader)
                -1 -> {
                    // Unknown keys are dropped by skipping both the name and its value, so extra
                    // fields in the input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen with a null value already threw in the loop, so a null here means the key
        // never appeared; for example, {"code":"x"} fails on expires_at.
        return GenerateClaimCodeResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            expires_at = expiresAt ?: throw Util.missingProperty("expires_at", "expires_at",
                reader),
            player_name = playerName ?: throw Util.missingProperty("player_name",
                "player_name", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: GenerateClaimCodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("expires_at")
        stringAdapter.toJson(writer, value.expires_at)
        writer.name("player_name")
        stringAdapter.toJson(writer, value.player_name)
        writer.endObject()
    }

    /**
     * Capacity 47 is the exact length of the built text: 21 + 25 + 1 characters.
     */
    public override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("GenerateClaimCodeResponse")
                .append(')')
        }
}
