package com.example.data

suspend fun updateLoungeSubscriptionForLounge(
    api: SupabaseDataApi,
    loungeSupabaseId: String,
    plan: String
): List<SupabaseLoungeResponse> {
    // The "eq." prefix makes this a PostgREST equality filter on the lounge id; only
    // subscriptionPlan is patched.
    return api.updateLoungeSubscription(
        id = "eq.$loungeSupabaseId",
        patch = SupabaseLoungeSubscriptionPatch(subscriptionPlan = plan)
    )
}
