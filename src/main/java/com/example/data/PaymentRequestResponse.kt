/*
 * Carries one payment request as read from JSON; lounge_id, payment_method and created_at take
 * defaults when absent, and the receipt and four crypto fields may be null.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentRequestResponse(
    val id: String,
    val lounge_id: String = "",
    val lounge_name: String,
    val owner_email: String,
    val plan: String,
    val amount_tzs: String,
    val mpesa_receipt: String? = null,
    val payment_method: String = "mpesa",
    val crypto_network: String? = null,
    val crypto_wallet_address: String? = null,
    val crypto_tx_hash: String? = null,
    val crypto_proof_url: String? = null,
    val status: String,
    val created_at: String = ""
)
