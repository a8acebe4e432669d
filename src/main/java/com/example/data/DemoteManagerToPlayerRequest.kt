/*
 * Request body holding the target lounge and user ids, with a Moshi-generated adapter.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoteManagerToPlayerRequest(
    val target_lounge_id: String,
    val target_user_id: String
)
