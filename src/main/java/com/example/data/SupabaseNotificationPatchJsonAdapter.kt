/*
 * Converts SupabaseNotificationPatch to and from JSON with the keys is_read, title and body.
 * fromJson accepts each key as absent, null or a value and clears one mask bit per key seen. It
 * constructs directly only when all three keys were present, and otherwise uses a cached
 * reflective defaults constructor. toJson writes every key, so nulls reach the output only if the
 * writer serializes them.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseNotificationPatchJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupabaseNotificationPatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_read", "title", "body")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_read")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<SupabaseNotificationPatch>? = null

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SupabaseNotificationPatch").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseNotificationPatch {
    // Every default in SupabaseNotificationPatch is null, so absent keys end up null on either
    // construction path; only the route differs.
    var isRead: Boolean? = null
    var title: String? = null
    var body: String? = null
    // Bit 0 is is_read, bit 1 is title and bit 2 is body; a bit is cleared even when the value
    // read is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
        0 -> {
            // is_read
            isRead = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            // title
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // body
            body = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Example: sending only is_read gives -1 with bit 0 cleared, 0xfffffffe, which is not
    // 0xfffffff8, so the reflective path runs.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupabaseNotificationPatch(
          is_read = isRead,
          title = title,
          body = body
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = this.constructorRef ?:
          SupabaseNotificationPatch::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 marks the unseen parameters for defaults, and the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          isRead,
          title,
          body,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SupabaseNotificationPatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // With serializeNulls off, the writer drops null fields and leaves only the properties that
    // are set.
    writer.beginObject()
    writer.name("is_read")
    nullableBooleanAdapter.toJson(writer, value_.is_read)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value_.body)
    writer.endObject()
  }
}
