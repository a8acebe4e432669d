/*
 * Converts SupabaseLoungeSubscriptionPatch to and from JSON with Moshi. It reads and writes
 * exactly one field, subscription_name, through the shared string adapter, and skips unknown
 * names.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SupabaseLoungeSubscriptionPatchJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseLoungeSubscriptionPatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subscription_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "subscription_name")

  /**
   * 53 is the exact length of the result: 21 prefix characters, 31 for the class name and one
   * parenthesis.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("SupabaseLoungeSubscriptionPatch").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseLoungeSubscriptionPatch {
    var subscriptionName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while a field that is absent fails only after
        // endObject, when the constructor argument is built.
        0 -> subscriptionName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subscription_name", "subscription_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If subscription_name appears more than once, the last value read wins, since each match
    // overwrites the variable.
    return SupabaseLoungeSubscriptionPatch(
      subscription_name = subscriptionName ?: throw Util.missingProperty("subscription_name",
          "subscription_name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SupabaseLoungeSubscriptionPatch?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscription_name")
    stringAdapter.toJson(writer, value.subscription_name)
    writer.endObject()
  }
}
