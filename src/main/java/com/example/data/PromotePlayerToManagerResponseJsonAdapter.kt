/*
 * Converts a JSON object with the string keys membership_id, user_id and role to and from
 * PromotePlayerToManagerResponse. fromJson walks the object's keys, maps each through a name table
 * to a slot, reads it with a single String adapter and skips keys it does not know. The
 * constructor call comes only after endObject, so all three values must have appeared by then.
 * toJson writes the three keys in table order and rejects a null value.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [PromotePlayerToManagerResponse].
 */
public class PromotePlayerToManagerResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PromotePlayerToManagerResponse>() {
  /**
   * Indices 0, 1 and 2 from selectName pick the when branches below, so this order and those
   * branches change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("membership_id", "user_id",
      "role")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "membership_id")

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("PromotePlayerToManagerResponse").append(')') }

  public override fun fromJson(reader: JsonReader): PromotePlayerToManagerResponse {
    var membership_id: String? = null
    var user_id: String? = null
    var role: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a null value throws here, so {"membership_id":null} fails before
        // user_id is read.
        0 -> membership_id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("membership_id", "membership_id", reader)
        1 -> user_id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("user_id", "user_id", reader)
        2 -> role = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("role", "role", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each ?: throw covers a key that never appeared, such as a reply lacking role.
    return PromotePlayerToManagerResponse(
        membership_id = membership_id ?: throw Util.missingProperty("membership_id",
            "membership_id", reader),
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        role = role ?: throw Util.missingProperty("role", "role", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PromotePlayerToManagerResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("membership_id")
    stringAdapter.toJson(writer, value_.membership_id)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.user_id)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
