/*
 * Every player field is optional and defaults to null, so any subset can be built and serialized.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabasePlayerPatch(
    val name: String? = null,
    val nickname: String? = null,
    val country_code: String? = null,
    val profile_photo_url: String? = null,
    val is_active: Boolean? = null
)
