/*
 * Converts SupabasePlayerPatch to and from a JSON object with five optional keys. fromJson records
 * which keys appeared in a bitmask. It then builds the object through the plain constructor when
 * all five were read, or through the reflective defaults constructor so that absent keys keep
 * their defaults; that constructor is looked up once and cached. toJson writes every key in a
 * fixed order, each through a nullable adapter.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabasePlayerPatchJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabasePlayerPatch>() {
  /**
   * The index selectName returns for each key is the branch number in fromJson, so this order and
   * the when branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "nickname", "country_code", "profile_photo_url", "is_active")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_active")

  @Volatile
  private var constructorRef: Constructor<SupabasePlayerPatch>? = null

  override fun fromJson(reader: JsonReader): SupabasePlayerPatch {
    var name: String? = null
    var nickname: String? = null
    var country_code: String? = null
    var profile_photo_url: String? = null
    var is_active: Boolean? = null
    // Starts with every bit set, and reading key i clears bit i, so an explicit JSON null still
    // counts as present while an absent key leaves its bit set.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          country_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          profile_photo_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          is_active = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 clear, meaning all five keys were read. For {"name":"A"} the mask
    // is 0xfffffffe, so the reflective path runs and the four unread fields take their defaults.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupabasePlayerPatch(
          name = name,
          nickname = nickname,
          country_code = country_code,
          profile_photo_url = profile_photo_url,
          is_active = is_active
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SupabasePlayerPatch::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(name, nickname, country_code, profile_photo_url, is_active,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SupabasePlayerPatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value_.nickname)
    writer.name("country_code")
    nullableStringAdapter.toJson(writer, value_.country_code)
    writer.name("profile_photo_url")
    nullableStringAdapter.toJson(writer, value_.profile_photo_url)
    writer.name("is_active")
    nullableBooleanAdapter.toJson(writer, value_.is_active)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length of the built text: 21 for the prefix, 19 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SupabasePlayerPatch").append(')') }
}
