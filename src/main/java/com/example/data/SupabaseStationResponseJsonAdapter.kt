/*
 * Converts SupabaseStationResponse to and from JSON objects with five required string keys.
 * Reading stores each recognized value in a local, skips unknown keys and builds the object with
 * the plain constructor, since no property has a default. Writing emits all five keys in
 * declaration order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupabaseStationResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseStationResponse>() {
  /**
   * selectName returns the index in this list, 0 for id through 4 for status, and the when
   * branches below depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "lounge_id", "name", "type",
      "status")

  /**
   * Shared non-null String adapter for all five properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = "GeneratedJsonAdapter(SupabaseStationResponse)"

  /**
   * When a key repeats, the last value wins. An explicit null fails at once with unexpectedNull
   * naming the key.
   */
  override fun fromJson(reader: JsonReader): SupabaseStationResponse {
    var localId: String? = null
    var localLoungeId: String? = null
    var localName: String? = null
    var localType: String? = null
    var localStatus: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> localId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> localLoungeId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lounge_id", "lounge_id", reader)
        2 -> localName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        3 -> localType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        4 -> localStatus = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their full values are consumed, so extra keys don't make parsing
          // fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in argument order, so when both id and status are absent the error
    // names id.
    return SupabaseStationResponse(
      id = localId ?: throw Util.missingProperty("id", "id", reader),
      lounge_id = localLoungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
      name = localName ?: throw Util.missingProperty("name", "name", reader),
      type = localType ?: throw Util.missingProperty("type", "type", reader),
      status = localStatus ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * Throws on a null value instead of writing JSON null; every property is always written.
   */
  override fun toJson(writer: JsonWriter, value_: SupabaseStationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
