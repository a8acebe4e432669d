package com.example.data

suspend fun findVisibleRemoteLounge(
    api: SupabaseDataApi,
    lounge: LoungeEntity
): SupabaseLoungeResponse? {
    // Tries server id, then non-blank slug, then case-insensitive name; a later test is tried only
    // when no visible lounge passes the earlier ones.
    val visible = api.getVisibleLounges()
    return visible.firstOrNull { remote -> remote.id == lounge.supabaseId }
        ?: visible.firstOrNull { remote -> lounge.slug.isNotBlank() && remote.slug.equals(lounge.slug, ignoreCase = true) }
        ?: visible.firstOrNull { remote -> remote.name.equals(lounge.name, ignoreCase = true) }
}
