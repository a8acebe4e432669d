/*
 * Converts SupabaseManagerInvitePatch to and from JSON with Moshi, where every field may be null
 * or absent. fromJson clears one mask bit for each key it sees, so the mask records which fields
 * were present even when their value is null. If all four keys appear, the constructor is called
 * directly. Otherwise a cached reflective constructor applies the class defaults for the rest.
 * toJson writes all four names in a fixed order and passes nulls to the nullable adapters.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] implementation for [SupabaseManagerInvitePatch].
 */
public class SupabaseManagerInvitePatchJsonAdapter(moshi: Moshi) :
    JsonAdapter<SupabaseManagerInvitePatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "email",
        "invite_code",
        "is_accepted"
  )

  /**
   * Nullable type, so a JSON null is stored as the field's value instead of being rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_accepted")

  @Volatile
  private var constructorRef: Constructor<SupabaseManagerInvitePatch>? = null

  /**
   * Capacity 48 is 21 + 26 + 1, the exact length of the result.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SupabaseManagerInvitePatch")
      append(')') }

  public override fun fromJson(reader: JsonReader): SupabaseManagerInvitePatch {
    var name: String? = null
    var email: String? = null
    var invite_code: String? = null
    var is_accepted: Boolean? = null
    // Bits 0 to 3 stand for name, email, invite_code and is_accepted in constructor order; a bit
    // that is still set means that parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null still clears the bit, because the key was present.
          name = nullableStringAdapter.fromJson(reader)
          // Clear the bit to mark name as present
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          // Clear the bit to mark email as present
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          invite_code = nullableStringAdapter.fromJson(reader)
          // Clear the bit to mark invite_code as present
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          is_accepted = nullableBooleanAdapter.fromJson(reader)
          // Clear the bit to mark is_accepted as present
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a body with only email clears bit 1 and leaves 0xfffffffd, which is not 0xfffffff0,
    // so the reflective path fills name, invite_code and is_accepted from their defaults; all four
    // keys together give 0xfffffff0.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupabaseManagerInvitePatch(
          name = name,
          email = email,
          invite_code = invite_code,
          is_accepted = is_accepted
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SupabaseManagerInvitePatch> = this.constructorRef ?:
          SupabaseManagerInvitePatch::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // is_accepted goes in as an object Boolean, matching the Boolean? parameter, so a null is
      // accepted.
      return localConstructor.newInstance(
          name,
          email,
          invite_code,
          is_accepted,
          mask0,
          null
      )
    }
  }

  /**
   * Under Moshi's default writer settings, a null value also drops its name, so only the set
   * fields appear unless the writer serializes nulls.
   */
  public override fun toJson(writer: JsonWriter, value_: SupabaseManagerInvitePatch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("invite_code")
    nullableStringAdapter.toJson(writer, value_.invite_code)
    writer.name("is_accepted")
    nullableBooleanAdapter.toJson(writer, value_.is_accepted)
    writer.endObject()
  }
}
