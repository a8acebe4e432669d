/*
 * Copies a local lounge's editable fields onto the server row matching the given id.
 */
package com.example.data

/**
 * Each blank text field is sent as null; name and the suspension flag are always sent as they are.
 */
suspend fun updateLoungeRemote(
    api: SupabaseDataApi,
    supabaseId: String,
    lounge: LoungeEntity
) = api.updateLounge(
    "eq.$supabaseId",
    SupabaseLoungePatch(
        name = lounge.name,
        location = lounge.location.ifBlank { null },
        description = lounge.description.ifBlank { null },
        logo_url = lounge.logoUrl.ifBlank { null },
        cover_url = lounge.coverUrl.ifBlank { null },
        is_suspended = lounge.isSuspended
    )
)
