/*
 * Converts JSON objects to and from SupabaseGamePatch, whose four fields are all nullable with
 * defaults. fromJson stores each known key's value, even JSON null, and clears that key's bit in a
 * mask; unknown keys are skipped and no key is required. Only when all four keys appeared does it
 * call the constructor directly. Otherwise it passes the mask to a reflected defaults constructor
 * cached in constructorRef, so absent fields take their defaults.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseGamePatchJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseGamePatch>() {
  /**
   * selectName returns 0 to 3 in this order, matching mask bits 0 to 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "category", "icon_url",
      "is_active")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_active")

  @Volatile
  private var constructorRef: Constructor<SupabaseGamePatch>? = null

  /**
   * Capacity 39 is 21 prefix characters, 17 for the type name and 1 parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SupabaseGamePatch").append(')') }

  override fun fromJson(reader: JsonReader): SupabaseGamePatch {
    var name: String? = null
    var category: String? = null
    var iconUrl: String? = null
    var isActive: Boolean? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Special case for optional parameter with default value
          name = nullableStringAdapter.fromJson(reader)
          // Bit i is cleared for key index i, and an explicit null still counts as given.
          mask = mask and (0xffffffff.toInt() xor (1 shl 0))
        }
        1 -> {
          // Special case for optional parameter with default value
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 1))
        }
        2 -> {
          // Special case for optional parameter with default value
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 2))
        }
        3 -> {
          // Special case for optional parameter with default value
          isActive = nullableBooleanAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 3))
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 0 to 3 cleared, so every key must be present; {"name":"x"} gives
    // 0xFFFFFFFE and goes to reflection.
    if (mask == 0xFFFFFFF0.toInt()) {
      // Call fast-path constructor
      return SupabaseGamePatch(
          name = name,
          category = category,
          icon_url = iconUrl,
          is_active = isActive,
      )
    } else {
      // Reflection fallback for optional parameters
      var localConstructor: Constructor<SupabaseGamePatch>? = this.constructorRef
      if (localConstructor == null) {
        // The constructor is looked up on the first fallback, then reused by later calls.
        localConstructor = SupabaseGamePatch::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Bits still set mark absent keys whose defaults apply, and the final null fills the marker
      // parameter.
      return localConstructor.newInstance(
          name,
          category,
          iconUrl,
          isActive,
          mask,
          null
      )
    }
  }

  /**
   * Writes all four keys; null values are written or dropped according to the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseGamePatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value_.icon_url)
    writer.name("is_active")
    nullableBooleanAdapter.toJson(writer, value_.is_active)
    writer.endObject()
  }
}
