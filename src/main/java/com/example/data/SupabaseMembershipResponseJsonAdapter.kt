/*
 * Reads and writes SupabaseMembershipResponse as a flat JSON object with the keys id, lounge_id,
 * user_id and role. fromJson fills nullable locals while scanning the keys in any order, and a
 * repeated key simply overwrites the earlier value. The constructor call then requires all four
 * values. toJson writes the same keys in a fixed order, and one shared String adapter serves every
 * field.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SupabaseMembershipResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseMembershipResponse>() {
  /**
   * selectName maps id to 0 through role to 3, so reordering this list must be matched in the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "lounge_id",
      "user_id",
      "role",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SupabaseMembershipResponse").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseMembershipResponse {
    var id: String? = null
    var lounge_id: String? = null
    var user_id: String? = null
    var role: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws unexpectedNull here, unlike an absent key, which reaches
        // missingProperty below.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)

        1 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
            "lounge_id", reader)

        2 -> user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
            "user_id", reader)

        3 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
            "role", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each elvis throws missingProperty for the first absent key in argument order; for example,
    // JSON with only id and role fails on lounge_id.
    return SupabaseMembershipResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
        role = role ?: throw Util.missingProperty("role", "role", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SupabaseMembershipResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.user_id)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
