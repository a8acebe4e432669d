package com.example.data

import com.squareup.moshi.JsonClass

/** Used to update the status of a payment request. */
@JsonClass(generateAdapter = true)
data class PaymentRequestStatusPatch(
    val status: String,
    val reviewed_at: String? = null
)
