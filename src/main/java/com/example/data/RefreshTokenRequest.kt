/*
 * One required string, the refresh_token key of the JSON body.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefreshTokenRequest(
    val refresh_token: String
)
