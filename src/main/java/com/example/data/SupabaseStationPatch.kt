/*
 * Partial station update where every field defaults to null when omitted.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseStationPatch(
    val name: String? = null,
    val type: String? = null,
    val status: String? = null
)
