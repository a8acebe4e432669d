/*
 * Converts SupabasePlayerInsert objects to and from JSON with Moshi. fromJson reads keys in any
 * order into local nullable variables. It clears one mask bit each for user_id, country_code and
 * profile_photo_url, the three parameters with defaults. After the object closes, it checks the
 * four required strings. It calls the plain constructor only when all three optional keys
 * appeared; otherwise it calls a cached Kotlin defaults constructor so the absent ones take their
 * null defaults. toJson writes all seven keys in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabasePlayerInsertJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabasePlayerInsert>() {
    /**
     * The index of each key in this list is the selectName result that fromJson switches on:
     * lounge_id is 0 and profile_photo_url is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lounge_id",
            "name", "nickname", "public_slug", "user_id", "country_code",
            "profile_photo_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "lounge_id")

    /**
     * Shared by the three optional fields, so a JSON null for any of them is accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "user_id")

    /**
     * Holds the reflective constructor after its first lookup so later calls skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<SupabasePlayerInsert>? = null

    /**
     * A capacity of 42 matches the result: 21 characters of prefix, 20 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("SupabasePlayerInsert").append(')')
        }

    override fun fromJson(reader: JsonReader): SupabasePlayerInsert {
        var lounge_id: String? = null
        var name: String? = null
        var nickname: String? = null
        var public_slug: String? = null
        var user_id: String? = null
        var country_code: String? = null
        var profile_photo_url: String? = null
        // Bits 4, 5 and 6 (0x10, 0x20 and 0x40) stand for parameters 4 to 6. A set bit means the
        // parameter was absent and should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lounge_id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("lounge_id", "lounge_id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    nickname = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("nickname", "nickname", reader)
                }
                3 -> {
                    public_slug = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("public_slug", "public_slug", reader)
                }
                4 -> {
                    user_id = nullableStringAdapter.fromJson(reader)
                    // Cleared even when the value is JSON null, so an explicit null is passed as
                    // given.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    country_code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    profile_photo_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with 0x70 cleared, meaning all three optional keys were present. With
        // only user_id present, mask0 is 0xffffffef, so the reflective path runs and bits 5 and 6
        // give country_code and profile_photo_url their defaults.
        if (mask0 == 0xffffff8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SupabasePlayerInsert(lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id",
                        "lounge_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                nickname = nickname ?: throw Util.missingProperty("nickname", "nickname",
                        reader),
                public_slug = public_slug ?: throw Util.missingProperty("public_slug",
                        "public_slug", reader),
                user_id = user_id,
                country_code = country_code,
                profile_photo_url = profile_photo_url)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SupabasePlayerInsert> = this.constructorRef
                    ?: SupabasePlayerInsert::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Required strings are checked before the call, and mask0 follows the seven values in
            // the order the defaults constructor expects.
            return localConstructor.newInstance(lounge_id ?: throw Util.missingProperty("lounge_id",
                    "lounge_id", reader), name ?: throw Util.missingProperty("name", "name",
                    reader), nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
                    public_slug ?: throw Util.missingProperty("public_slug", "public_slug", reader),
                    user_id, country_code, profile_photo_url, mask0, null)
        }
    }

    /**
     * Throws for a null value. Each optional key is still written through the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: SupabasePlayerInsert?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("nickname")
        stringAdapter.toJson(writer, value_.nickname)
        writer.name("public_slug")
        stringAdapter.toJson(writer, value_.public_slug)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.user_id)
        writer.name("country_code")
        nullableStringAdapter.toJson(writer, value_.country_code)
        writer.name("profile_photo_url")
        nullableStringAdapter.toJson(writer, value_.profile_photo_url)
        writer.endObject()
    }
}
