package com.example.data

suspend fun findVisibleRemoteLounge(
    api: SupabaseDataApi,
    lounge: LoungeEntity
): SupabaseLoungeResponse? {
    // Tries server id, then non-blank slug, then case-insensitive name; the first visible lounge
    // passing any test is returned.
    return api.getVisibleLounges().firstOrNull { remote ->
        remote.id == lounge.supabaseId ||
                (lounge.slug.isNotBlank() && remote.slug.equals(lounge.slug, ignoreCase = true)) ||
                remote.name.equals(lounge.name, ignoreCase = true)
    }
}
