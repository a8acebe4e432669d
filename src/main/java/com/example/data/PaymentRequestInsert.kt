/*
 * Serializable record for a lounge plan payment request, paid either by M-Pesa receipt or by
 * crypto network, wallet, transaction hash and proof link; the method defaults to "mpesa".
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentRequestInsert(
    val lounge_id: String,
    val lounge_name: String,
    val owner_email: String,
    val plan: String,
    val amount_tzs: String,
    val mpesa_receipt: String? = null,
    val payment_method: String = "mpesa",
    val crypto_network: String? = null,
    val crypto_wallet_address: String? = null,
    val crypto_tx_hash: String? = null,
    val crypto_proof_url: String? = null
)
