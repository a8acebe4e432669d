/*
 * Converts SupabaseStationInsert to and from JSON objects keyed by the five snake_case property
 * names. Reading collects each value into a local and uses a bit mask to track whether status, the
 * one property with a default, was seen. After the object closes, it calls the constructor
 * directly, or calls a reflected defaults-aware constructor when status was absent so that Kotlin
 * supplies "Available". That constructor is looked up once and cached in a shared field. Writing
 * emits every property in declaration order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupabaseStationInsertJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseStationInsert>() {
  /**
   * Index order here is the contract for selectName: 0 is lounge_id through 4 is created_by,
   * matching the when branches below, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lounge_id", "name", "type",
      "status", "created_by")

  /**
   * One non-null String adapter serves all five properties, and each branch rejects JSON null
   * itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lounge_id")

  @Volatile
  private var constructorRef: Constructor<SupabaseStationInsert>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SupabaseStationInsert)"

  /**
   * When a key appears twice, its last value is kept. An explicit JSON null throws unexpectedNull
   * at once, while a missing required key throws missingProperty only after endObject.
   */
  override fun fromJson(reader: JsonReader): SupabaseStationInsert {
    var localLoungeId: String? = null
    var localName: String? = null
    var localType: String? = null
    var localStatus: String? = null
    var localCreatedBy: String? = null
    // All bits start set, meaning "use the default"; bit 3 stands for status, the fourth
    // constructor parameter, and only branch 3 clears it.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> localLoungeId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lounge_id", "lounge_id", reader)
        1 -> localName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        2 -> localType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        3 -> {
          localStatus = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("status", "status", reader)
          // Mark status as explicitly provided so the reflective path isn't needed
          mask = mask and 0b01000.inv()
        }
        4 -> localCreatedBy = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("created_by", "created_by", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key and its whole value, so extra fields are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when status was read: with status present, mask is -1 and -9, which is -9 and
    // matches this test; without it mask stays -1 and the else branch runs.
    if (mask == 0b01000.inv()) {
      // Every defaulted parameter was present; call the constructor directly
      return SupabaseStationInsert(
        lounge_id = localLoungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        name = localName ?: throw Util.missingProperty("name", "name", reader),
        type = localType ?: throw Util.missingProperty("type", "type", reader),
        status = localStatus as String,
        created_by = localCreatedBy ?: throw Util.missingProperty("created_by", "created_by",
            reader)
      )
    } else {
      // The looked-up signature is the five Strings plus an Int mask and a marker parameter; with
      // bit 3 still set, the constructor ignores the null localStatus and uses "Available".
      @Suppress("UNCHECKED_CAST")
      val constructor = constructorRef ?:
          SupabaseStationInsert::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return constructor.newInstance(
        localLoungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        localName ?: throw Util.missingProperty("name", "name", reader),
        localType ?: throw Util.missingProperty("type", "type", reader),
        localStatus,
        localCreatedBy ?: throw Util.missingProperty("created_by", "created_by", reader),
        mask,
        null
      )
    }
  }

  /**
   * A null value throws rather than writing JSON null; status is always written, so an unset
   * status goes out as "Available".
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseStationInsert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("created_by")
    stringAdapter.toJson(writer, value_.created_by)
    writer.endObject()
  }
}
