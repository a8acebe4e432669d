/*
 * Moshi-serialized JSON body for inserting a lounge-owned game row.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseGameInsert(
    val lounge_id: String,
    val name: String,
    val category: String,
    val icon_url: String? = null
)
