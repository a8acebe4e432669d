/*
 * Converts JSON objects to and from SupabaseGameInsert. fromJson reads the four known keys in any
 * order and skips any others. It rejects required fields that are null or absent, and it records
 * in a bit mask whether icon_url appeared. It then builds the object directly or, when icon_url
 * was absent, through a defaults constructor found by reflection and cached in constructorRef.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseGameInsertJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseGameInsert>() {
  /**
   * The array order fixes the indexes that selectName returns; -1 means an unknown key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lounge_id",
      "name",
      "category",
      "icon_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lounge_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "icon_url")

  @Volatile
  private var constructorRef: Constructor<SupabaseGameInsert>? = null

  /**
   * Capacity 40 is the exact result length: 21 prefix characters, 18 for the type name and 1
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SupabaseGameInsert").append(')') }

  override fun fromJson(reader: JsonReader): SupabaseGameInsert {
    var loungeId: String? = null
    var name: String? = null
    var category: String? = null
    var iconUrl: String? = null
    // A set bit tells Kotlin's defaults constructor to use that parameter's default; only bit 3,
    // icon_url, is ever cleared here.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once, while an absent key fails only after
          // endObject; a repeated key overwrites the earlier value.
          loungeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
              "lounge_id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
              "category", reader)
        }
        3 -> {
          // Special case for optional parameter with default value
          iconUrl = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null is kept rather than
          // defaulted.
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
    // This value is -1 with bit 3 cleared, so the test is true only when icon_url appeared;
    // otherwise mask stays -1.
    if (mask == 0xFFFFFFF7.toInt()) {
      // Call fast-path constructor
      return SupabaseGameInsert(
          lounge_id = loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          category = category ?: throw Util.missingProperty("category", "category", reader),
          icon_url = iconUrl,
      )
    } else {
      // Reflection fallback for optional parameters
      var localConstructor: Constructor<SupabaseGameInsert>? = this.constructorRef
      if (localConstructor == null) {
        localConstructor = SupabaseGameInsert::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The trailing null fills the marker parameter, and bit 3 still being set makes icon_url
      // take its default.
      return localConstructor.newInstance(
          loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          category ?: throw Util.missingProperty("category", "category", reader),
          iconUrl,
          mask,
          null
      )
    }
  }

  /**
   * Every key is written in a fixed order; a null icon_url is written or dropped according to the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseGameInsert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value_.icon_url)
    writer.endObject()
  }
}
