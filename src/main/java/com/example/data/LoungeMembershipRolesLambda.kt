/*
 * Packages a lounge's remote id as a suspend function that fetches that lounge's memberships
 * through the data API, using an "eq." filter value.
 */
package com.example.data

class LoungeMembershipRolesLambda(
    private val loungeSupabaseId: String
) : suspend (SupabaseDataApi) -> List<SupabaseMembershipResponse> {
    override suspend fun invoke(supabase: SupabaseDataApi): List<SupabaseMembershipResponse> =
        supabase.getMembershipsForLounge("eq.${loungeSupabaseId}")
}
