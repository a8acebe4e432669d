/*
 * Builds a lounge insert from a local lounge entity and its slug, then returns the first row that
 * createLounge sends back.
 */
package com.example.data

suspend fun SupabaseDataApi.createLoungeResponse(
    userId: String,
    lounge: LoungeEntity,
    slug: String
): SupabaseLoungeResponse {
    // Blank optional text fields are sent as null, and an empty result list throws
    // IllegalStateException rather than returning.
    return createLounge(
        SupabaseLoungeInsert(
            owner_user_id = userId,
            name = lounge.name,
            slug = slug,
            location = lounge.location?.takeIf { it.isNotBlank() },
            description = lounge.description?.takeIf { it.isNotBlank() },
            logo_url = lounge.logoUrl?.takeIf { it.isNotBlank() },
            cover_url = lounge.coverUrl?.takeIf { it.isNotBlank() }
        )
    ).firstOrNull() ?: throw IllegalStateException("Failed to sync lounge to Supabase.")
}
