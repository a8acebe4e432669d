/*
 * Reads and writes SupabaseLoungePatch as a JSON object whose seven properties are all optional.
 * fromJson stores each known name in a local variable and clears that name's mask bit. It uses the
 * plain constructor only when all seven names appeared, and otherwise the cached default-arguments
 * constructor. toJson names all seven properties in declaration order, so the writer's null
 * handling decides which ones appear in the output.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseLoungePatchJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupabaseLoungePatch>() {
    /**
     * Index i here pairs with mask bit i in fromJson, from name at bit 0 to subscription_name at
     * bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "location",
        "description", "logo_url", "cover_url", "is_suspended", "subscription_name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType gives the boxed Boolean, so a JSON null can be read into is_suspended instead
     * of requiring true or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_suspended")

    /**
     * Starts empty and is stored by the first fromJson whose input omits any property.
     */
    @Volatile
    private var constructorRef: Constructor<SupabaseLoungePatch>? = null

    /**
     * 41 is the length of GeneratedJsonAdapter(SupabaseLoungePatch): 21, 19 and 1 characters.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("SupabaseLoungePatch").append(')') }

    override fun fromJson(reader: JsonReader): SupabaseLoungePatch {
        var name: String? = null
        var location: String? = null
        var description: String? = null
        var logo_url: String? = null
        var cover_url: String? = null
        var is_suspended: Boolean? = null
        var subscription_name: String? = null
        // -1 sets every bit, and a bit still set among the low seven marks a property absent from
        // the input.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A known name seen twice is read again, so its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    location = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    logo_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    cover_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // A JSON null still clears bit 5, the same as true or false.
                    is_suspended = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    subscription_name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with its low seven bits cleared; input holding only name and
        // is_suspended ends with mask 0xffffffde, so this test fails and the else branch runs.
        if (mask == 0xffffff80.toInt()) {
            return SupabaseLoungePatch(
                name = name,
                location = location,
                description = description,
                logo_url = logo_url,
                cover_url = cover_url,
                is_suspended = is_suspended,
                subscription_name = subscription_name
            )
        } else {
            // The parameter types must follow the declaration order, with Boolean boxed for the
            // nullable is_suspended, then the Int mask and the marker class; in the example above
            // bits 1 to 4 and 6 remain set, so those five properties take their null defaults.
            val localConstructor: Constructor<SupabaseLoungePatch> = this.constructorRef ?:
            SupabaseLoungePatch::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(
                name,
                location,
                description,
                logo_url,
                cover_url,
                is_suspended,
                subscription_name,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SupabaseLoungePatch?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is handed to the writer; with Moshi's JsonWriter a null property is left
        // out, name included, unless serializeNulls is on, which decides whether unset patch
        // fields appear as explicit nulls.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value_.location)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("logo_url")
        nullableStringAdapter.toJson(writer, value_.logo_url)
        writer.name("cover_url")
        nullableStringAdapter.toJson(writer, value_.cover_url)
        writer.name("is_suspended")
        nullableBooleanAdapter.toJson(writer, value_.is_suspended)
        writer.name("subscription_name")
        nullableStringAdapter.toJson(writer, value_.subscription_name)
        writer.endObject()
    }
}
