/*
 * Converts JSON objects to and from SupabaseGameResponse. fromJson reads six known keys in any
 * order and skips any others. It fails when id, name or category is null or absent, or when
 * is_active is null. A bit mask tracks whether icon_url and is_active, the two parameters with
 * defaults, appeared; if both did, it calls the constructor directly, and otherwise it uses a
 * reflected defaults constructor cached in constructorRef. toJson writes all six keys in a fixed
 * order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseGameResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseGameResponse>() {
  /**
   * Indexes 0 to 5 follow this order, and mask bits 4 and 5 match icon_url and is_active.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "lounge_id", "name",
      "category", "icon_url", "is_active")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lounge_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_active")

  @Volatile
  private var constructorRef: Constructor<SupabaseGameResponse>? = null

  /**
   * Capacity 42 is 21 prefix characters, 20 for the type name and 1 parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SupabaseGameResponse").append(')') }

  override fun fromJson(reader: JsonReader): SupabaseGameResponse {
    var id: String? = null
    var loungeId: String? = null
    var name: String? = null
    var category: String? = null
    var iconUrl: String? = null
    // false is only a placeholder: when is_active is absent, bit 5 stays set and the constructor's
    // default of true replaces it.
    var isActive: Boolean? = false
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        // lounge_id has no default and sets no mask bit, so an absent key simply leaves it null,
        // and a JSON null is accepted.
        1 -> {
          // Nullable type
          loungeId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        3 -> {
          category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
              "category", reader)
        }
        4 -> {
          // Nullable type
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 4))
        }
        5 -> {
          // A JSON null is rejected here because the field cannot hold null.
          isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
              "is_active", reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 5))
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 4 and 5 cleared, so isActive!! cannot fail on this path, since
    // bit 5 is cleared only after a non-null read; {"id":"a","name":"n","category":"c"} leaves
    // mask at -1, so reflection gives icon_url null and is_active true.
    if (mask == 0xFFFFFFCF.toInt()) {
      // Call fast-path constructor
      return SupabaseGameResponse(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          lounge_id = loungeId,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          category = category ?: throw Util.missingProperty("category", "category", reader),
          icon_url = iconUrl,
          is_active = isActive!!,
      )
    } else {
      // Reflection fallback for optional parameters
      var localConstructor: Constructor<SupabaseGameResponse>? = this.constructorRef
      if (localConstructor == null) {
        // Boolean is looked up as the primitive type because is_active is non-null, and the int
        // mask and marker follow the six fields.
        localConstructor = SupabaseGameResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          loungeId,
          name ?: throw Util.missingProperty("name", "name", reader),
          category ?: throw Util.missingProperty("category", "category", reader),
          iconUrl,
          isActive,
          mask,
          null
      )
    }
  }

  /**
   * Writes all six keys; a null lounge_id or icon_url is written or dropped according to the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseGameResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("lounge_id")
    nullableStringAdapter.toJson(writer, value_.lounge_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("icon_url")
    nullableStringAdapter.toJson(writer, value_.icon_url)
    writer.name("is_active")
    booleanAdapter.toJson(writer, value_.is_active)
    writer.endObject()
  }
}
