/*
 * Converts SupabaseMembershipInsert to and from a JSON object whose keys match the property names
 * exactly. fromJson reads each key into a nullable local and builds the object only after the
 * whole JSON object has been consumed. toJson writes all three keys in a fixed order. One shared
 * String adapter handles every field, so null values are rejected rather than stored.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SupabaseMembershipInsertJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseMembershipInsert>() {
  /**
   * Key order sets the index that selectName returns: lounge_id is 0, user_id is 1, role is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "lounge_id",
      "user_id",
      "role",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "lounge_id")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SupabaseMembershipInsert").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseMembershipInsert {
    var lounge_id: String? = null
    var user_id: String? = null
    var role: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known key throws here at once, while a missing key throws only after
        // endObject.
        0 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "lounge_id", "lounge_id", reader)

        1 -> user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)

        2 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
            "role", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are dropped, so extra fields never fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SupabaseMembershipInsert(
        lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        role = role ?: throw Util.missingProperty("role", "role", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SupabaseMembershipInsert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.user_id)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
