/*
 * Forwards a payment-proof upload to the API unchanged.
 */
package com.example.data

import okhttp3.RequestBody

/**
 * The caller builds the OkHttp body; path and content type pass through as given.
 */
suspend fun uploadPaymentProofRemote(
    api: SupabaseDataApi,
    objectPath: String,
    contentType: String,
    body: RequestBody
) = api.uploadPaymentProof(objectPath, contentType, body)
