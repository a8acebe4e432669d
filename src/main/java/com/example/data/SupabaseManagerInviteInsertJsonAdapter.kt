/*
 * Converts SupabaseManagerInviteInsert to and from JSON objects with Moshi, sharing one string
 * adapter and one boolean adapter across the fields. fromJson reads keys in any order into local
 * variables and rejects explicit nulls and missing required keys. It also uses a bit mask to
 * record whether is_accepted was given. When it was, the constructor is called directly; when it
 * was not, a cached reflective constructor lets the class fill in its own default. toJson always
 * writes all six keys in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] implementation for [SupabaseManagerInviteInsert].
 */
public class SupabaseManagerInviteInsertJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupabaseManagerInviteInsert>() {
  /**
   * Each name's index here is the branch number in fromJson's when, so reordering the names
   * without the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
        "lounge_id",
        "name",
        "email",
        "invite_code",
        "is_accepted",
        "created_by"
  )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "lounge_id")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "is_accepted")

  /**
   * Filled on the first use of the defaults path and reused after that; concurrent first calls may
   * each look it up and store it, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SupabaseManagerInviteInsert>? = null

  /**
   * Capacity 49 is the exact result length: 21 for the prefix, 27 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SupabaseManagerInviteInsert")
      append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseManagerInviteInsert {
    var lounge_id: String? = null
    var name: String? = null
    var email: String? = null
    var invite_code: String? = null
    // Starts as false because the reflective call needs a value for the primitive boolean slot,
    // and null would not unbox; while the mask bit stays set, the constructor ignores this value
    // and uses its own default.
    var is_accepted: Boolean? = false
    var created_by: String? = null
    // All 32 bits start set, and a set bit tells the synthetic constructor to use the default for
    // the parameter at that position.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here at once, while an absent key is
        // only caught after the loop as a missing property.
        0 -> lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
            "lounge_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        3 -> invite_code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invite_code",
            "invite_code", reader)
        4 -> {
          is_accepted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_accepted",
              "is_accepted", reader)
          // Clear the bit to mark is_accepted as present
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> created_by = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_by",
            "created_by", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with is_accepted present, -1 and 0xffffffef gives 0xffffffef, so this branch runs;
    // without it the mask stays -1 and the else branch runs.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupabaseManagerInviteInsert(
          lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          email = email ?: throw Util.missingProperty("email", "email", reader),
          invite_code = invite_code ?: throw Util.missingProperty("invite_code", "invite_code",
          reader),
          is_accepted = is_accepted!!,
          created_by = created_by ?: throw Util.missingProperty("created_by", "created_by", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SupabaseManagerInviteInsert> = this.constructorRef ?:
          SupabaseManagerInviteInsert::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask and a null marker follow the six values, and the required fields are still
      // checked here, so a missing lounge_id fails on either path.
      return localConstructor.newInstance(
          lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          invite_code ?: throw Util.missingProperty("invite_code", "invite_code", reader),
          is_accepted,
          created_by ?: throw Util.missingProperty("created_by", "created_by", reader),
          mask0,
          null
      )
    }
  }

  /**
   * The value must be non-null; nullable values need the adapter wrapped with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: SupabaseManagerInviteInsert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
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
    writer.name("created_by")
    stringAdapter.toJson(writer, value_.created_by)
    writer.endObject()
  }
}
