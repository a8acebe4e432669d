package com.example.data

/**
 * Blank optional text fields are sent as null; name and suspension state are always sent.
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
        logoUrl = lounge.logoUrl.ifBlank { null },
        coverUrl = lounge.coverUrl.ifBlank { null },
        isSuspended = lounge.isSuspended
    )
)
