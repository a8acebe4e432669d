/*
 * Returns the API's visible lounges as they come, with no filtering.
 */
package com.example.data

suspend fun fetchRemoteLounges(api: SupabaseDataApi): List<SupabaseLoungeResponse> =
    api.getVisibleLounges()
