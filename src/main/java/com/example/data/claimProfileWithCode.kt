/*
 * Claims a profile after trimming and uppercasing the code, so " ab12 " is sent as "AB12".
 */
package com.example.data

suspend fun claimProfileWithCode(api: SupabaseDataApi, claimCode: String): ClaimProfileResponse {
    return api.claimProfile(
        ClaimProfileRequest(claim_code = claimCode.trim().uppercase())
    )
}
