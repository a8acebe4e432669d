/*
 * Converts PaymentRequestStatusPatch to and from a JSON object with the keys "status" and
 * "reviewed_at" through Moshi. Reading matches keys against a fixed options table and skips
 * unknown keys. It also records in a bit mask whether reviewed_at appeared. If it appeared, the
 * primary constructor is called. Otherwise a mask-taking constructor is looked up once by
 * reflection and cached, so that the parameter's default applies. Writing always emits both keys.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentRequestStatusPatchJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentRequestStatusPatch>() {
    /**
     * selectName returns the index in this list, so the order must match the 0 and 1 branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
        "reviewed_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reviewed_at")

    /**
     * Cached across calls, and volatile so other threads see it; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentRequestStatusPatch>? = null

    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("PaymentRequestStatusPatch").append(')')
        }

    override fun fromJson(reader: JsonReader): PaymentRequestStatusPatch {
        var status: String? = null
        var reviewed_at: String? = null
        // Starts with every bit set, meaning all defaulted parameters are missing. Bit 1 (value 2)
        // is reviewed_at, so -1 becomes 0xfffffffd once it is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for status fails here, while an absent status fails only after the
                // object ends.
                0 -> status = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("status", "status", reader)
                1 -> {
                    reviewed_at = nullableStringAdapter.fromJson(reader)
                    // Clear the default bit for reviewed_at
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds even when reviewed_at was read as an explicit JSON null.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PaymentRequestStatusPatch(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                reviewed_at = reviewed_at
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
                        @Suppress("UNCHECKED_CAST", "RedundantSuppression") val localConstructor =
            this.constructorRef ?:
                PaymentRequestStatusPatch::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing null fills the default-constructor marker parameter.
            return localConstructor.newInstance(
                status ?: throw Util.missingProperty("status", "status", reader),
                reviewed_at,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaymentRequestStatusPatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("reviewed_at")
        nullableStringAdapter.toJson(writer, value_.reviewed_at)
        writer.endObject()
    }
}
