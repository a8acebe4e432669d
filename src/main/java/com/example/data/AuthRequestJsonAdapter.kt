/*
 * Converts AuthRequest to and from JSON with Moshi, reading fields by name into locals and then
 * building the object. Email and password are required, so a JSON null or an absent key throws.
 * The optional data map is tracked with a bit mask, so an absent key gets the constructor default
 * instead of being passed explicitly.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthRequest>() {
  /**
   * The positions 0, 1 and 2 in this list are the indexes that selectName returns, which the when
   * branches in fromJson depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email",
      "password", "data")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "email")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?>
      = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "data")

  /**
   * Caches the reflective handle to the defaults-aware constructor. Volatile makes a cached value
   * visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AuthRequest>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AuthRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): AuthRequest {
    var email: String? = null
    var password: String? = null
    var data: Map<String, String>? = null
    // Each set bit means that parameter was not seen and should take its default. Starting at -1
    // sets every bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // email
            email = stringAdapter.fromJson(reader)
            if (email == null) {
                throw Util.unexpectedNull("email", "email", reader)
            }
        }
        1 -> {
            // password
            password = stringAdapter.fromJson(reader)
            if (password == null) {
                throw Util.unexpectedNull("password", "password", reader)
            }
        }
        2 -> {
          // data
          data = nullableMapOfStringStringAdapter.fromJson(reader)
          // Clears bit 2 (value 4), the position of the data parameter, marking it as supplied
          // even when its JSON value was null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality means data was supplied, so the plain constructor works.
    // {"email":"a","password":"b","data":{}} takes this branch, while the same object without data
    // keeps mask0 at -1 and goes to the else branch.
    if (mask0 == 0xfffffffb.toInt()) {
      return AuthRequest(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        data = data
      )
    } else {
      // The extra Int and marker parameters let the Kotlin defaults constructor substitute data's
      // default for each bit still set in mask0.
      val localConstructor: Constructor<AuthRequest> = this.constructorRef ?:
          AuthRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          email ?: throw Util.missingProperty("email", "email", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AuthRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("data")
    nullableMapOfStringStringAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
