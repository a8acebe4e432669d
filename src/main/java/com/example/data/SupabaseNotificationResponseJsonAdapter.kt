/*
 * Converts SupabaseNotificationResponse objects to and from JSON with Moshi. fromJson reads keys
 * in any order, matches each against the options table by index, and holds the values in local
 * nullable variables. mask0 records whether player_id, the only parameter tracked by a mask bit,
 * was seen. Once the object closes, a missing required key raises an error, and then either the
 * plain constructor or a cached Kotlin defaults constructor builds the result. toJson writes all
 * eight keys in a fixed order through the same delegate adapters.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseNotificationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabaseNotificationResponse>() {
    /**
     * The key order here fixes the indices that selectName returns, and the when branches in
     * fromJson depend on them: id is 0 and created_at is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "lounge_id", "player_id", "type", "title", "body", "is_read",
            "created_at")

    /**
     * One adapter serves every non-null String field; the last argument only names the field in
     * lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Used only for player_id, so a JSON null there becomes Kotlin null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "player_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_read")

    /**
     * Caches the reflective lookup. Two threads may both perform it, but each stores an equivalent
     * Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseNotificationResponse>? = null

    /**
     * A capacity of 50 matches the result: 21 characters of prefix, 28 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("SupabaseNotificationResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): SupabaseNotificationResponse {
        var id: String? = null
        var lounge_id: String? = null
        var player_id: String? = null
        var type: String? = null
        var title: String? = null
        var body: String? = null
        var is_read: Boolean? = null
        var created_at: String? = null
        // All bits start set. Clearing bit 2 (value 4) marks player_id, parameter index 2, as
        // supplied, so -1 and 0xfffffffb gives 0xfffffffb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, it is read again and the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // A present key holding JSON null fails here with unexpectedNull. An absent
                    // key fails later with missingProperty.
                    id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    lounge_id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("lounge_id", "lounge_id", reader)
                }
                2 -> {
                    player_id = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit JSON null, so that null is passed
                    // through rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("type", "type", reader)
                }
                4 -> {
                    title = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                }
                5 -> {
                    body = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("body", "body", reader)
                }
                6 -> {
                    is_read = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_read", "is_read", reader)
                }
                7 -> {
                    created_at = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("created_at", "created_at", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so skipName must run before
                    // the value is skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds only when player_id was read. Otherwise mask0 stays -1, and bit 2 makes the
        // defaults constructor substitute player_id's declared default.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SupabaseNotificationResponse(id = id ?: throw Util.missingProperty("id", "id", reader),
                lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id",
                        "lounge_id", reader),
                player_id = player_id,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                body = body ?: throw Util.missingProperty("body", "body", reader),
                is_read = is_read ?: throw Util.missingProperty("is_read", "is_read", reader),
                created_at = created_at ?: throw Util.missingProperty("created_at",
                        "created_at", reader))
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SupabaseNotificationResponse> = this.constructorRef
                    ?: SupabaseNotificationResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments follow the declared parameter order, then mask0, then null for the marker
            // parameter.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                    lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                    player_id, type ?: throw Util.missingProperty("type", "type", reader), title ?: throw
                    Util.missingProperty("title", "title", reader), body ?: throw
                    Util.missingProperty("body", "body", reader), is_read ?: throw
                    Util.missingProperty("is_read", "is_read", reader), created_at ?: throw
                    Util.missingProperty("created_at", "created_at", reader), mask0, null)
        }
    }

    /**
     * Writes the keys in the same order as options. Whether a null player_id appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SupabaseNotificationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("player_id")
        nullableStringAdapter.toJson(writer, value_.player_id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("is_read")
        booleanAdapter.toJson(writer, value_.is_read)
        writer.name("created_at")
        stringAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
