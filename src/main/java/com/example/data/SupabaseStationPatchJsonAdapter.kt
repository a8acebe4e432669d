/*
 * Converts SupabaseStationPatch to and from JSON objects with optional name, type and status keys.
 * Reading records in a three-bit mask which keys were present. It calls the constructor directly
 * when all three were seen, and otherwise a cached, reflected defaults-aware constructor. Writing
 * always names all three properties.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseStationPatchJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseStationPatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<SupabaseStationPatch>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SupabaseStationPatch)"

  override fun fromJson(reader: JsonReader): SupabaseStationPatch {
    var localName: String? = null
    var localType: String? = null
    var localStatus: String? = null
    // Bit 0 is name, bit 1 type and bit 2 status. A key clears its bit even when its value is JSON
    // null, since null is a valid value here. Example: {"status":"Busy"} leaves mask at -5.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          localName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0b001.inv()
        }
        1 -> {
          localType = nullableStringAdapter.fromJson(reader)
          mask = mask and 0b010.inv()
        }
        2 -> {
          localStatus = nullableStringAdapter.fromJson(reader)
          mask = mask and 0b100.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask is -8 only when all three keys were present. With mask -5, the else branch passes
    // bits 0 and 1 still set, so name and type take their null defaults.
    if (mask == 0b111.inv()) {
      return SupabaseStationPatch(
        name = localName,
        type = localType,
        status = localStatus
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val constructor = constructorRef ?:
          SupabaseStationPatch::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return constructor.newInstance(
        localName,
        localType,
        localStatus,
        mask,
        null
      )
    }
  }

  /**
   * Null properties go through the nullable adapter, so whether they appear as null or are dropped
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseStationPatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
