/*
 * Converts a JSON object with the string keys target_lounge_id and target_player_id to and from
 * PromotePlayerToManagerRequest through Moshi. Reading matches each key against a prebuilt name
 * table, reads its value with one shared String adapter and skips unknown keys. The object is
 * built only after the JSON object closes. Writing emits both keys in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [PromotePlayerToManagerRequest].
 */
public class PromotePlayerToManagerRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PromotePlayerToManagerRequest>() {
  /**
   * selectName returns a key's position in this list, so 0 is target_lounge_id and 1 is
   * target_player_id; reordering these strings means reordering the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target_lounge_id",
      "target_player_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "target_lounge_id")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PromotePlayerToManagerRequest").append(')') }

  public override fun fromJson(reader: JsonReader): PromotePlayerToManagerRequest {
    var target_lounge_id: String? = null
    var target_player_id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with an explicit JSON null fails here at once, while an absent key is
        // caught only after the loop.
        0 -> target_lounge_id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("target_lounge_id", "target_lounge_id", reader)
        1 -> target_player_id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("target_player_id", "target_player_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PromotePlayerToManagerRequest(
        target_lounge_id = target_lounge_id ?: throw Util.missingProperty("target_lounge_id",
            "target_lounge_id", reader),
        target_player_id = target_player_id ?: throw Util.missingProperty("target_player_id",
            "target_player_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PromotePlayerToManagerRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target_lounge_id")
    stringAdapter.toJson(writer, value_.target_lounge_id)
    writer.name("target_player_id")
    stringAdapter.toJson(writer, value_.target_player_id)
    writer.endObject()
  }
}
