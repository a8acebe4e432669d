/*
 * Converts between JSON objects and SupabaseUser values through Moshi. fromJson collects id, email
 * and user_metadata in any order, skips other keys and builds the user with a direct constructor
 * call. toJson writes the three keys back in that order. Nested user_metadata objects go to the
 * UserMetadata adapter obtained from the Moshi instance.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupabaseUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabaseUser>() {
    /**
     * selectName returns the index in this list, matching the when branches; unlisted keys give
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "user_metadata")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableUserMetadataAdapter: JsonAdapter<UserMetadata?> =
            moshi.adapter(UserMetadata::class.java, emptySet(), "user_metadata")

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("SupabaseUser").append(')') }

    /**
     * Required id and email fail on an explicit null while reading and on absence after the object
     * ends; no default mask is needed because every constructor argument is always passed.
     */
    override fun fromJson(reader: JsonReader): SupabaseUser {
        var id: String? = null
        var email: String? = null
        var user_metadata: UserMetadata? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        throw Util.unexpectedNull("email", "email", reader)
                    }
                }
                // No null check: a JSON null or an absent key both leave user_metadata null.
                2 -> user_metadata = nullableUserMetadataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed whole so parsing resumes at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SupabaseUser(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            user_metadata = user_metadata
        )
    }

    /**
     * A null value_ is rejected; the three keys are named in fixed order, with user_metadata
     * delegated to the nested adapter.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("user_metadata")
        nullableUserMetadataAdapter.toJson(writer, value_.user_metadata)
        writer.endObject()
    }
}
