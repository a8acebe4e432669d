package com.example.data

suspend fun updateLoungeSubscriptionForLounge(
    api: SupabaseDataApi,
    loungeSupabaseId: String,
    plan: String
): List<SupabaseLoungeResponse> {
    // The "eq." prefix makes this a PostgREST equality filter on the lounge id; only
    // subscription_name is patched.
    return api.updateLoungeSubscription(
        idFilter = "eq.$loungeSupabaseId",
        body = SupabaseLoungeSubscriptionPatch(subscription_name = plan)
    )
}
