/*
 * Converts CityLeaderboardRequest to and from JSON with Moshi. fromJson reads the one known key
 * through a nullable string adapter, records in a bit mask whether the key was seen, and then
 * builds the object either directly or through the defaults constructor. toJson always writes
 * city_filter, even when it is null. The reflective constructor is looked up lazily on first need
 * and cached for later calls.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CityLeaderboardRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CityLeaderboardRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("city_filter")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "city_filter")

  /**
   * Volatile makes a cached constructor visible across threads; concurrent first lookups just
   * repeat the same reflection.
   */
  @Volatile
  private var constructorRef: Constructor<CityLeaderboardRequest>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CityLeaderboardRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): CityLeaderboardRequest {
    var cityFilter: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cityFilter = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks city_filter as supplied; if the key never appears, mask0 stays
          // -1.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters were read, so the primary constructor can be used directly.
    if (mask0 == 0xfffffffe.toInt()) {
      return CityLeaderboardRequest(city_filter = cityFilter)
    }
    // Otherwise the synthetic defaults constructor fills in the missing values.
    val localConstructor: Constructor<CityLeaderboardRequest> = this.constructorRef
        ?: CityLeaderboardRequest::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A mask of -1 makes the constructor use the declared default for city_filter; the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(
      cityFilter,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CityLeaderboardRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city_filter")
    nullableStringAdapter.toJson(writer, value_.city_filter)
    writer.endObject()
  }
}
