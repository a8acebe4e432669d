/*
 * Approves the payment request whose id equals requestId through an eq. filter, stamping
 * reviewed_at with the caller-supplied now.
 */
package com.example.data

suspend fun approvePaymentRequestStatus(api: SupabaseDataApi, requestId: String, now: String): List<PaymentRequestResponse> {
    return api.updatePaymentRequest(
        idFilter = "eq.$requestId",
        body = PaymentRequestStatusPatch(status = "approved", reviewed_at = now)
    )
}
