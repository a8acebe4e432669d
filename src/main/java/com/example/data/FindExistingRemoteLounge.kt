/*
 * Finds the given user's server lounge whose name matches the local lounge's name, ignoring case.
 */
package com.example.data

suspend fun findExistingRemoteLounge(
    api: SupabaseDataApi,
    userId: String,
    lounge: LoungeEntity
): SupabaseLoungeResponse? {
    // The owner id goes in as a PostgREST equality filter; the first match wins, and null means no
    // name matched.
    return api.getLoungesForOwner("eq.$userId").firstOrNull { remote ->
        remote.name.equals(lounge.name, ignoreCase = true)
    }
}
