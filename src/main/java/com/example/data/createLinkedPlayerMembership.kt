/*
 * Adds a membership linking the user to the lounge with the fixed role "player", returning the
 * API's resulting rows unchanged.
 */
package com.example.data

suspend fun createLinkedPlayerMembership(
    api: SupabaseDataApi,
    loungeSupabaseId: String,
    userId: String
): List<SupabaseMembershipInsert> {
    return api.createMembership(
        SupabaseMembershipInsert(
            lounge_id = loungeSupabaseId,
            user_id = userId,
            role = "player"
        )
    )
}
