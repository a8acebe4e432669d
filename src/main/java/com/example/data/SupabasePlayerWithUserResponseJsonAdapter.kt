package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes SupabasePlayerWithUserResponse with the snake_case keys as they appear in the
 * JSON. Required keys are id, lounge_id, name, nickname and public_slug.
 */
class SupabasePlayerWithUserResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SupabasePlayerWithUserResponse>() {
  /**
   * The index of each name here is the selectName result matched by the branches below, and the
   * bit position in mask0. The order must stay in step with both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "lounge_id", "name",
      "nickname", "public_slug", "profile_photo_url", "is_active", "user_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "profile_photo_url")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "is_active")

  /**
   * The defaults constructor is looked up once and then reused. If two threads race, the lookup
   * just happens twice.
   */
  @Volatile
  private var constructorRef: Constructor<SupabasePlayerWithUserResponse>? = null

  /**
   * Unknown keys are skipped. Required keys throw on an explicit null as soon as they are read,
   * and throw when missing only after the whole object is read.
   */
  override fun fromJson(reader: JsonReader): SupabasePlayerWithUserResponse {
    var id: String? = null
    var lounge_id: String? = null
    var name: String? = null
    var nickname: String? = null
    var public_slug: String? = null
    var profile_photo_url: String? = null
    // This false is only a placeholder. When the key is absent, bit 6 stays set and the
    // constructor's default of true is used instead.
    var is_active: Boolean? = false
    var user_id: String? = null
    // All bits start set. Bits 5, 6 and 7 are cleared when profile_photo_url, is_active and
    // user_id are present, so a set bit tells the constructor to use that default.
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
          // Required fields clear no mask bit because they have no default; an explicit null fails
          // here at the key's position.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          lounge_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
              "lounge_id", reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        3 -> {
          nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
              "nickname", reader)
        }
        4 -> {
          public_slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("public_slug",
              "public_slug", reader)
        }
        5 -> {
          // An explicit null here counts as present: it clears bit 5 and stores null rather than
          // taking the default.
          profile_photo_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          // An explicit null for is_active is an error, though the key itself may be omitted.
          is_active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
              "is_active", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          // As with profile_photo_url, an explicit null clears bit 7 and stores null.
          user_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
      }
    }
    // Example: JSON with only the required keys and profile_photo_url gives mask0 0xffffffdf, so
    // the reflective path supplies the defaults for is_active and user_id.
    reader.endObject()
    // 0xffffff1f has only bits 5, 6 and 7 cleared, meaning every defaulted key was present.
    if (mask0 == 0xffffff1f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SupabasePlayerWithUserResponse(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          lounge_id = lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
          public_slug = public_slug ?: throw Util.missingProperty("public_slug", "public_slug",
              reader),
          profile_photo_url = profile_photo_url,
          is_active = is_active!!,
          user_id = user_id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SupabasePlayerWithUserResponse::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Missing required keys are reported here, after the whole object is consumed, so the error
      // names the property rather than a position.
      return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
          lounge_id ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
          public_slug ?: throw Util.missingProperty("public_slug", "public_slug", reader),
          profile_photo_url, is_active, user_id, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SupabasePlayerWithUserResponse?) {
    if (value_ == null) {
      // The adapter itself does not accept null. Writing a nullable value needs the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("lounge_id")
    stringAdapter.toJson(writer, value_.lounge_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("nickname")
    stringAdapter.toJson(writer, value_.nickname)
    writer.name("public_slug")
    stringAdapter.toJson(writer, value_.public_slug)
    writer.name("profile_photo_url")
    nullableStringAdapter.toJson(writer, value_.profile_photo_url)
    writer.name("is_active")
    // is_active is always written as a boolean, so a value read back never takes the default.
    booleanAdapter.toJson(writer, value_.is_active)
    writer.name("user_id")
    // Null optional strings are written as explicit JSON nulls, not left out.
    nullableStringAdapter.toJson(writer, value_.user_id)
    writer.endObject()
  }

  /**
   * 52 is just the initial capacity of the builder.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SupabasePlayerWithUserResponse").append(')') }
}
