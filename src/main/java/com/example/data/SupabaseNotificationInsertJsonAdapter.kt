/*
 * Converts SupabaseNotificationInsert to and from JSON objects keyed by the snake_case names in
 * options. fromJson reads keys in any order into local variables. It records in a bitmask which of
 * the three defaulted properties (player_id, payload, is_read) were present. It then builds the
 * object either directly or through a cached reflective defaults constructor. toJson writes all
 * seven keys in a fixed order, and both directions share sub-adapters resolved once in the
 * constructor.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseNotificationInsertJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupabaseNotificationInsert>() {
  /**
   * Order matters: selectName returns the index of the matched key in this list, so the when
   * branches 0 to 6 must follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lounge_id", "player_id", "type",
      "title", "body", "payload", "is_read")

  /**
   * Shared by lounge_id, type, title and body; it can return null for a JSON null, which the
   * callers turn into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lounge_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "player_id")

  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "payload")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_read")

  /**
   * Cached after the first reflective lookup; volatile so a value stored on one thread is seen by
   * others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SupabaseNotificationInsert>? = null

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SupabaseNotificationInsert").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseNotificationInsert {
    var loungeId: String? = null
    var playerId: String? = null
    var type: String? = null
    var title: String? = null
    var body: String? = null
    var payload: Map<String, Any?>? = null
    // The false reaches the object only if is_read was read; otherwise bit 6 stays set and the
    // defaults constructor substitutes its own default.
    var isRead: Boolean? = false
    // Each set bit marks a defaulted parameter not yet seen: bit 1 is player_id, bit 5 is payload
    // and bit 6 is is_read; no other bit is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the value as well keeps the reader positioned at the next name.
            reader.skipValue()
        }
        // An explicit JSON null for a required string fails here with unexpectedNull, while a
        // missing key fails later with missingProperty.
        0 -> {
            // lounge_id
            loungeId = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("lounge_id", "lounge_id", reader)
        }
        1 -> {
            // player_id
            playerId = nullableStringAdapter.fromJson(reader)
            // A null player_id still counts as present and clears bit 1.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // type
            type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
        }
        3 -> {
            // title
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                    reader)
        }
        4 -> {
            // body
            body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                    reader)
        }
        5 -> {
            // payload
            payload = mapOfStringNullableAnyAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("payload", "payload", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            // is_read
            isRead = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_read",
                    "is_read", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // Example: if all three are present, -1 with bits 1, 5 and 6 cleared is 0xffffff9d; if is_read
    // is absent, bit 6 stays set, the test fails and the defaults constructor supplies is_read.
    if (mask0 == 0xffffff9d.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SupabaseNotificationInsert(
          lounge_id = loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          player_id = playerId,
          type = type ?: throw Util.missingProperty("type", "type", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          body = body ?: throw Util.missingProperty("body", "body", reader),
          payload = payload as Map<String, Any>,
          is_read = isRead as Boolean
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?:
          SupabaseNotificationInsert::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Map::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing mask tells the constructor which arguments to replace with defaults; the
      // final null fills the marker parameter.
      return localConstructor.newInstance(
          loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          playerId,
          type ?: throw Util.missingProperty("type", "type", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          body ?: throw Util.missingProperty("body", "body", reader),
          payload,
          isRead,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SupabaseNotificationInsert?) {
    // Only non-null values are accepted; nullable values need this adapter wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    // Whether a null player_id is written or dropped depends on the writer's serializeNulls
    // setting.
    writer.name("player_id")
    nullableStringAdapter.toJson(writer, value_.player_id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("payload")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.payload)
    writer.name("is_read")
    booleanAdapter.toJson(writer, value_.is_read)
    writer.endObject()
  }
}
