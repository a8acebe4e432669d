/*
 * Wraps one required, non-null subscription name for JSON encoding.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupabaseLoungeSubscriptionPatch(
    val subscription_name: String
)
