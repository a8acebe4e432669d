/*
 * Reads and writes SupabaseLoungeInsert as a JSON object keyed by its snake_case property names.
 * fromJson collects each known name into a local variable. It rejects a null or absent value for
 * the three required strings, and it tracks in a bit mask which optional names appeared. That mask
 * chooses between the plain constructor and a default-arguments constructor called through
 * reflection, which is cached after its first lookup. toJson writes all seven properties in
 * declaration order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseLoungeInsertJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabaseLoungeInsert>() {
    /**
     * selectName returns a name's position in this list, so the when branches in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("owner_user_id",
        "name", "slug", "location", "description", "logo_url", "cover_url")

    /**
     * Shared by owner_user_id, name and slug; fromJson turns a null it returns into an
     * unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "owner_user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "location")

    /**
     * Set by the first fromJson that needs the default-arguments constructor; concurrent first
     * calls may each look it up, and either result serves.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseLoungeInsert>? = null

    /**
     * 42 is the exact length of GeneratedJsonAdapter(SupabaseLoungeInsert): 21, 20 and 1
     * characters.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("SupabaseLoungeInsert").append(')') }

    override fun fromJson(reader: JsonReader): SupabaseLoungeInsert {
        var owner_user_id: String? = null
        var name: String? = null
        var slug: String? = null
        var location: String? = null
        var description: String? = null
        var logo_url: String? = null
        var cover_url: String? = null
        // All bits start set, and each optional name read clears its bit, from 3 for location
        // through 6 for cover_url.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A known name that appears twice is read again and overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here, while an absent key leaves the local null and fails
                    // after the loop as a missing property.
                    owner_user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_user_id", "owner_user_id",
                        reader)

                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug", reader)
                }
                3 -> {
                    // An explicit JSON null still clears the bit, so the field counts as supplied.
                    location = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    logo_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    cover_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff87 is -1 with bits 3 to 6 cleared, so only input naming all four optional fields
        // takes the plain constructor; input naming only location leaves 0xfffffff7 and goes to
        // the else branch.
        if (mask == 0xffffff87.toInt()) {
            return SupabaseLoungeInsert(
                owner_user_id = owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                location = location,
                description = description,
                logo_url = logo_url,
                cover_url = cover_url
            )
        } else {
            // The synthetic constructor takes the seven values, the mask and a marker; in the
            // example above bits 4 to 6 stay set, so description, logo_url and cover_url get their
            // declared default.
            val localConstructor: Constructor<SupabaseLoungeInsert> = this.constructorRef ?:
            SupabaseLoungeInsert::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(
                owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                slug ?: throw Util.missingProperty("slug", "slug", reader),
                location,
                description,
                logo_url,
                cover_url,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SupabaseLoungeInsert?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls are passed to the writer too; Moshi's JsonWriter drops a null value together with
        // its name unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("owner_user_id")
        stringAdapter.toJson(writer, value_.owner_user_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value_.location)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("logo_url")
        nullableStringAdapter.toJson(writer, value_.logo_url)
        writer.name("cover_url")
        nullableStringAdapter.toJson(writer, value_.cover_url)
        writer.endObject()
    }
}
