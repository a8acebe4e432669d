/*
 * Retrofit calls to the Supabase auth endpoints for password sign-in, sign-up and session refresh,
 * each posting a JSON body and returning AuthResponse.
 */
package com.example.data

import retrofit2.http.Body
import retrofit2.http.POST

interface SupabaseAuthApi {
    @POST("auth/v1/token?grant_type=password")
    suspend fun signIn(@Body request: AuthRequest): AuthResponse

    @POST("auth/v1/signup")
    suspend fun signUp(@Body request: AuthRequest): AuthResponse

    @POST("auth/v1/token?grant_type=refresh_token")
    suspend fun refreshSession(@Body request: RefreshTokenRequest): AuthResponse
}
