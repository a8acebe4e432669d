package com.example.data

import com.squareup.moshi.Moshi
import java.util.Properties
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The Supabase project, read from the supabase.properties setting shipped with the app, and the one
 * Retrofit that serves SupabaseAuthApi and SupabaseDataApi. Every request carries the anon key as
 * "apikey" and the signed-in user's access token (else the anon key) as its bearer.
 */
object SupabaseClient {
    /**
     * A missing supabase.properties resource leaves every value empty, and then isConfigured
     * returns false.
     */
    private val settings = Properties().apply {
        SupabaseClient::class.java.getResourceAsStream("/supabase.properties")?.use { load(it) }
    }
    val url: String = settings.getProperty("supabase.url", "").trim()
    val anonKey: String = settings.getProperty("supabase.anon_key", "").trim()
    val revenueCatApiKey: String = settings.getProperty("revenuecat.api_key", "").trim()

    // Set by AuthViewModel; null means nobody is signed in.
    @Volatile
    var accessTokenProvider: () -> String? = { null }

    /**
     * Callers should check this before making requests. With a blank url, requests go to the
     * localhost placeholder.
     */
    fun isConfigured(): Boolean = url.isNotBlank() && anonKey.isNotBlank()

    /**
     * The token is read on every request, so signing in or out takes effect without rebuilding the
     * client. header() replaces any apikey or Authorization header set on the call.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("apikey", anonKey)
                    .header("Authorization", "Bearer ${accessTokenProvider() ?: anonKey}")
                    .build()
            )
        }
        .build()

    /**
     * Retrofit rejects a blank base URL when it is built, so the placeholder lets the object
     * initialise even when the app is not configured.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(url.ifBlank { "http://localhost/" })
        .client(httpClient)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .build()
}
