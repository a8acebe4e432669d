/*
 * Converts SupabaseManagerInviteResponse to and from JSON with Moshi. fromJson reads the six keys
 * in any order into nullable locals and skips unknown keys. It then calls the constructor
 * directly, because no parameter has a default and so no mask or reflective constructor is needed.
 * An explicit null fails while the object is read, and an absent key fails when it is built.
 * toJson writes all six keys in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A [JsonAdapter] implementation for [SupabaseManagerInviteResponse].
 */
public class SupabaseManagerInviteResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupabaseManagerInviteResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "lounge_id",
        "name",
        "email",
        "invite_code",
        "is_accepted"
  )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "is_accepted")

  /**
   * Capacity 51 is 21 + 29 + 1, the exact length of the result.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("SupabaseManagerInviteResponse")
      append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseManagerInviteResponse {
    var id: String? = null
    var lounge_id: String? = null
    var name: String? = null
    var email: String? = null
    var invite_code: String? = null
    // Starts as null, not false, so an absent is_accepted is reported as missing instead of
    // becoming false.
    var is_accepted: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws unexpectedNull at once, while an absent key leaves id null for
        // missingProperty to report after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
            "lounge_id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        4 -> invite_code = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("invite_code", "invite_code", reader)
        5 -> is_accepted = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("is_accepted", "is_accepted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched name is not consumed by selectName, so it is skipped before its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with id, lounge_id, name, email and invite_code but no is_accepted gets
    // through the loop, then throws missingProperty for is_accepted here.
    return SupabaseManagerInviteResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader),
        invite_code = invite_code ?: throw Util.missingProperty("invite_code", "invite_code",
            reader),
        is_accepted = is_accepted ?: throw Util.missingProperty("is_accepted", "is_accepted",
            reader)
    )
  }

  /**
   * The value must be non-null; nullable values need the adapter wrapped with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: SupabaseManagerInviteResponse?) {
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
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("invite_code")
    stringAdapter.toJson(writer, value_.invite_code)
    writer.name("is_accepted")
    booleanAdapter.toJson(writer, value_.is_accepted)
    writer.endObject()
  }
}
