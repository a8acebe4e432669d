/*
 * Converts AuthResponse to and from JSON with Moshi by reading each recognised key into a nullable
 * local, then calling the constructor once the object ends. All five properties are required and
 * have no defaults, so no bit mask or reflective constructor is needed. A key present with a JSON
 * null throws unexpectedNull at once, and a key never seen throws missingProperty after the object
 * closes. Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthResponse>() {
  /**
   * A name's position in this list is the index that selectName returns, so the when branches 0 to
   * 4 depend on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("access_token", "token_type", "expires_in", "refresh_token", "user")

  /**
   * Shared by access_token, token_type and refresh_token, since all three have the same type.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "access_token")

  /**
   * Int::class.java is the primitive int class, so a number in expires_in that is not integral or
   * does not fit in an Int fails during parsing.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "expires_in")

  /**
   * Parsing of the nested user object is delegated to whatever adapter Moshi resolves for
   * SupabaseUser, so that adapter sets its field rules.
   */
  private val supabaseUserAdapter: JsonAdapter<SupabaseUser> =
      moshi.adapter(SupabaseUser::class.java, emptySet(), "user")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AuthResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AuthResponse {
    var access_token: String? = null
    var token_type: String? = null
    var expires_in: Int? = null
    var refresh_token: String? = null
    var user: SupabaseUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // access_token
            access_token = stringAdapter.fromJson(reader)
            if (access_token == null) {
                throw Util.unexpectedNull("access_token", "access_token", reader)
            }
        }
        1 -> {
            // token_type
            token_type = stringAdapter.fromJson(reader)
            if (token_type == null) {
                throw Util.unexpectedNull("token_type", "token_type", reader)
            }
        }
        2 -> {
            // expires_in
            expires_in = intAdapter.fromJson(reader)
            if (expires_in == null) {
                throw Util.unexpectedNull("expires_in", "expires_in", reader)
            }
        }
        3 -> {
            // refresh_token
            refresh_token = stringAdapter.fromJson(reader)
            if (refresh_token == null) {
                throw Util.unexpectedNull("refresh_token", "refresh_token", reader)
            }
        }
        4 -> {
            // user
            user = supabaseUserAdapter.fromJson(reader)
            if (user == null) {
                throw Util.unexpectedNull("user", "user", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName and then skipValue discards both halves of an unrecognised pair,
          // leaving the reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These elvis checks only catch keys that never appeared, because explicit nulls have already
    // thrown inside the loop.
    return AuthResponse(
        access_token = access_token ?: throw Util.missingProperty("access_token", "access_token",
            reader),
        token_type = token_type ?: throw Util.missingProperty("token_type", "token_type",
            reader),
        expires_in = expires_in ?: throw Util.missingProperty("expires_in", "expires_in",
            reader),
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
            "refresh_token", reader),
        user = user ?: throw Util.missingProperty("user", "user", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.access_token)
    writer.name("token_type")
    stringAdapter.toJson(writer, value_.token_type)
    writer.name("expires_in")
    intAdapter.toJson(writer, value_.expires_in)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refresh_token)
    writer.name("user")
    supabaseUserAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
