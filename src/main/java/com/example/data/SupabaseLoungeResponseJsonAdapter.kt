/*
 * Converts SupabaseLoungeResponse to and from JSON with Moshi. Reading walks the object once and
 * matches each name against the options table. Values go through the shared string,
 * nullable-string and boolean adapters, and a bit mask records which optional fields appeared.
 * After the object closes, the required fields are checked and the mask chooses between the plain
 * constructor and a cached constructor that fills in defaults. Writing emits all ten fields in a
 * fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SupabaseLoungeResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabaseLoungeResponse>() {
  /**
   * The order of names here sets the indices that selectName returns, so the when branches in
   * fromJson must keep the same order (0 is id, 9 is is_suspended).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "owner_user_id", "name",
      "slug", "location", "description", "logo_url", "cover_url", "subscription_name",
      "is_suspended")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "location")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "is_suspended")

  // Cached synthetic constructor that fills in defaults for absent optional properties.
  @Volatile
  private var constructorRef: Constructor<SupabaseLoungeResponse>? = null

  /**
   * The capacity 44 is the exact length of the result: 21 characters of prefix, 22 of class name
   * and one parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SupabaseLoungeResponse").append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseLoungeResponse {
    var id: String? = null
    var ownerUserId: String? = null
    var name: String? = null
    var slug: String? = null
    var location: String? = null
    var description: String? = null
    var logoUrl: String? = null
    var coverUrl: String? = null
    var subscriptionName: String? = null
    var isSuspended: Boolean = false
    // Starts with every bit set. Reading each optional field clears its bit, from bit 4 for
    // location to bit 9 for is_suspended, while bits 0 to 3 for the required fields stay set.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field rejects an explicit JSON null here; a field that is absent is caught
        // only after the object ends. A repeated key keeps the last value read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> ownerUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_user_id",
            "owner_user_id", reader)

        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        3 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)

        4 -> {
          location = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value read is JSON null, so an explicit null counts
          // as present.
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          logoUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          coverUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          subscriptionName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        // Unlike the other optional fields, a JSON null here throws instead of falling back to
        // false.
        9 -> {
          isSuspended = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_suspended", "is_suspended", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 for names not in the table, and those are dropped together with
          // their values instead of failing the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc0f is -1 with bits 4 through 9 cleared, so this matches only when all six optional
    // fields appeared and no defaults are needed.
    if (mask == 0xfffffc0f.toInt()) {
      return SupabaseLoungeResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        owner_user_id = ownerUserId ?: throw Util.missingProperty("owner_user_id", "owner_user_id",
            reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        location = location,
        description = description,
        logo_url = logoUrl,
        cover_url = coverUrl,
        subscription_name = subscriptionName,
        is_suspended = isSuspended
      )
    } else {
      // The constructor is looked up once and stored; threads that race each look it up and store
      // the same constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SupabaseLoungeResponse> = this.constructorRef ?:
          SupabaseLoungeResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, JSON with the four required fields plus location gives mask 0xffffffef. Bits
      // 5 to 9 stay set, so this constructor fills description through is_suspended with their
      // Kotlin defaults.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          ownerUserId ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          slug ?: throw Util.missingProperty("slug", "slug", reader),
          location,
          description,
          logoUrl,
          coverUrl,
          subscriptionName,
          isSuspended,
          mask,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: SupabaseLoungeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are always written, in the same order as the options table, including optional
    // fields whose values are null.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("owner_user_id")
    stringAdapter.toJson(writer, value.owner_user_id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("slug")
    stringAdapter.toJson(writer, value.slug)
    writer.name("location")
    nullableStringAdapter.toJson(writer, value.location)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("logo_url")
    nullableStringAdapter.toJson(writer, value.logo_url)
    writer.name("cover_url")
    nullableStringAdapter.toJson(writer, value.cover_url)
    writer.name("subscription_name")
    nullableStringAdapter.toJson(writer, value.subscription_name)
    writer.name("is_suspended")
    booleanAdapter.toJson(writer, value.is_suspended)
    writer.endObject()
  }
}
