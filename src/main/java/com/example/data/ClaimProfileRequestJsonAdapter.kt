/*
 * Reads and writes a ClaimProfileRequest as a one-key JSON object through Moshi. fromJson scans
 * the object, ignores unknown keys, and builds the request only if claim_code was present and
 * non-null; toJson writes that single key.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClaimProfileRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClaimProfileRequest>() {
    /**
     * Index 0 of this table is the claim_code branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("claim_code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "claim_code")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ClaimProfileRequest").append(')') }

    override fun fromJson(reader: JsonReader): ClaimProfileRequest {
        var claim_code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    claim_code = stringAdapter.fromJson(reader)
                    if (claim_code == null) {
                        throw Util.unexpectedNull("claim_code", "claim_code", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A missing key leaves claim_code null and ends at missingProperty; a JSON null never gets
        // this far because reading it throws. If the key repeats, the last value wins.
        if (claim_code != null) {
            return ClaimProfileRequest(claim_code)
        }
        throw Util.missingProperty("claim_code", "claim_code", reader)
    }

    /**
     * A null value throws instead of emitting JSON null; wrap the adapter with nullSafe for
     * nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ClaimProfileRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("claim_code")
        stringAdapter.toJson(writer, value_.claim_code)
        writer.endObject()
    }
}
