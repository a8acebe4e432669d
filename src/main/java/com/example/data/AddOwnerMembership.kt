/*
 * Inserts a membership row giving the user the owner role in the created lounge.
 */
package com.example.data

suspend fun SupabaseDataApi.addOwnerMembership(
    created: SupabaseLoungeResponse,
    userId: String
): List<SupabaseMembershipInsert> = createMembership(
    SupabaseMembershipInsert(
        lounge_id = created.id,
        user_id = userId,
        role = "owner"
    )
)
