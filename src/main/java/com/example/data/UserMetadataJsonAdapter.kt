/*
 * Converts between JSON objects and UserMetadata values through Moshi. fromJson reads role and
 * email_verified into locals and records in a bit mask which keys appeared. When both keys
 * appeared, it uses the plain constructor. Otherwise it calls the reflective defaults constructor,
 * cached in constructorRef, so missing keys take their declared defaults. toJson writes both keys
 * in order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserMetadata>() {
    /**
     * selectName results index this list: 0 for role, 1 for email_verified, -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("role", "email_verified")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "role")

    /**
     * javaObjectType asks for the boxed Boolean so a JSON null can come back as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "email_verified")

    /**
     * Cached after the first reflective lookup and volatile for cross-thread visibility;
     * concurrent first calls may each look it up, reaching the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UserMetadata>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("UserMetadata").append(')') }

    override fun fromJson(reader: JsonReader): UserMetadata {
        var role: String? = null
        var email_verified: Boolean? = null
        // Starts as all ones; role clears bit 0 and email_verified clears bit 1, so a set bit
        // marks a parameter whose key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    role = nullableStringAdapter.fromJson(reader)
                    // Cleared even for a JSON null, so an explicit null is passed through rather
                    // than replaced by the default.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    email_verified = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, true only when both keys were seen; for
        // example, an object holding only role leaves mask0 at 0xFFFFFFFE and takes the else
        // branch.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return UserMetadata(
                role = role,
                email_verified = email_verified
            )
        } else {
            // The Kotlin defaults constructor takes both values, the mask and a marker argument,
            // which is passed as null below.
            val localConstructor = constructorRef ?: UserMetadata::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            // Parameters whose bit is still set get their declared default of null instead of the
            // value passed.
            return localConstructor.newInstance(role, email_verified, mask0, null)
        }
    }

    /**
     * Rejects a null value_, then names role and email_verified in fixed order whatever their
     * values.
     */
    override fun toJson(writer: JsonWriter, value_: UserMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("role")
        nullableStringAdapter.toJson(writer, value_.role)
        writer.name("email_verified")
        nullableBooleanAdapter.toJson(writer, value_.email_verified)
        writer.endObject()
    }
}
