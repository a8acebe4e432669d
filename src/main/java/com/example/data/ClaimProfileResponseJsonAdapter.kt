/*
 * Converts ClaimProfileResponse to and from a JSON object through Moshi, using eight named keys.
 * fromJson reads the keys in any order into locals and skips unknown ones. It then builds the
 * object in one of two ways. If lounge_logo_url appeared, it calls the primary constructor.
 * Otherwise it calls a reflective synthetic constructor with a bitmask, so the class's own default
 * for that field applies. toJson writes all eight keys in a fixed order. The only state shared
 * between calls is the cached constructor.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClaimProfileResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClaimProfileResponse>() {
    /**
     * The position of each name is the index that selectName returns, and it picks a branch in
     * fromJson: 0 is success and 7 is lounge_logo_url. Reordering this list without changing the
     * branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success",
            "player_id", "player_name", "player_nickname", "lounge_id", "lounge_name",
            "lounge_slug", "lounge_logo_url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "success")

    /**
     * One non-null string adapter serves all six required string fields. A separate nullable
     * adapter serves only lounge_logo_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "player_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "lounge_logo_url")

    @Volatile
    private var constructorRef: Constructor<ClaimProfileResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ClaimProfileResponse)"

    override fun fromJson(reader: JsonReader): ClaimProfileResponse {
        var success: Boolean? = null
        var playerId: String? = null
        var playerName: String? = null
        var playerNickname: String? = null
        var loungeId: String? = null
        var loungeName: String? = null
        var loungeSlug: String? = null
        var loungeLogoUrl: String? = null
        // Each set bit means that constructor parameter takes its default. -1 has every bit set,
        // and only bit 7, for lounge_logo_url, is ever cleared. Reading that key turns -1 into -1
        // and ~128, which is -129.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the name in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws here, before the rest of
                    // the object is read.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                1 -> {
                    playerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_id",
                            "player_id", reader)
                }
                2 -> {
                    playerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_name",
                            "player_name", reader)
                }
                3 -> {
                    playerNickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("player_nickname",
                            "player_nickname", reader)
                }
                4 -> {
                    loungeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_id",
                            "lounge_id", reader)
                }
                5 -> {
                    loungeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_name",
                            "lounge_name", reader)
                }
                6 -> {
                    loungeSlug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lounge_slug",
                            "lounge_slug", reader)
                }
                7 -> {
                    // A JSON null is accepted here and still clears bit 7. So an explicit null
                    // replaces the default, while an absent key does not.
                    loungeLogoUrl = nullableStringAdapter.fromJson(reader)
                    // lounge_logo_url was present, so its default must not be applied.
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // mask0 equals -129 only when lounge_logo_url was read. Any required key that never
        // appeared throws missingProperty on both paths.
        if (mask0 == (1 shl 7).inv()) {
            return ClaimProfileResponse(
                    success = success ?: throw Util.missingProperty("success", "success", reader),
                    player_id = playerId ?: throw Util.missingProperty("player_id", "player_id", reader),
                    player_name = playerName ?: throw Util.missingProperty("player_name", "player_name", reader),
                    player_nickname = playerNickname ?: throw Util.missingProperty("player_nickname",
                            "player_nickname", reader),
                    lounge_id = loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                    lounge_name = loungeName ?: throw Util.missingProperty("lounge_name", "lounge_name",
                            reader),
                    lounge_slug = loungeSlug ?: throw Util.missingProperty("lounge_slug", "lounge_slug",
                            reader),
                    lounge_logo_url = loungeLogoUrl
            )
        }
        // lounge_logo_url was absent: the synthetic default constructor fills in its default value.
        val localConstructor: Constructor<ClaimProfileResponse> = this.constructorRef
                ?: ClaimProfileResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments are the eight values, then the mask with bit 7 still set, so the synthetic
        // constructor uses the default and ignores the null loungeLogoUrl, then null for the
        // marker. The parameter types above must match the class's constructor in order.
        return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                playerId ?: throw Util.missingProperty("player_id", "player_id", reader),
                playerName ?: throw Util.missingProperty("player_name", "player_name", reader),
                playerNickname ?: throw Util.missingProperty("player_nickname",
                        "player_nickname", reader),
                loungeId ?: throw Util.missingProperty("lounge_id", "lounge_id", reader),
                loungeName ?: throw Util.missingProperty("lounge_name", "lounge_name",
                        reader),
                loungeSlug ?: throw Util.missingProperty("lounge_slug", "lounge_slug",
                        reader),
                loungeLogoUrl,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClaimProfileResponse?) {
        // A null value throws. Callers that need null support must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in declaration order, each value through the same adapter used for reading.
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("player_id")
        stringAdapter.toJson(writer, value_.player_id)
        writer.name("player_name")
        stringAdapter.toJson(writer, value_.player_name)
        writer.name("player_nickname")
        stringAdapter.toJson(writer, value_.player_nickname)
        writer.name("lounge_id")
        stringAdapter.toJson(writer, value_.lounge_id)
        writer.name("lounge_name")
        stringAdapter.toJson(writer, value_.lounge_name)
        writer.name("lounge_slug")
        stringAdapter.toJson(writer, value_.lounge_slug)
        writer.name("lounge_logo_url")
        // The nullable adapter lets a null lounge_logo_url be written without throwing.
        nullableStringAdapter.toJson(writer, value_.lounge_logo_url)
        writer.endObject()
    }
}
