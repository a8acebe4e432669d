/*
 * Keeps the signed-in user for an auth backend reached through a Retrofit API, published as a
 * StateFlow and mirrored in private SharedPreferences so a new instance restores it when
 * constructed. signUp and signIn normalize the email, check client configuration, and run the
 * network call through retryWithBackoff. On success they publish the user and then save it with
 * its tokens. On failure, recoverCatching and parseHttpError turn the error into a readable
 * message. With a null Context, prefs is null, so nothing is stored and the token getters return
 * null.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject
import retrofit2.HttpException

class SupabaseAuthRepository(private val context: Context? = null) {
    /**
     * The lazy delegate defers building the Retrofit service until the first network call, so
     * construction and session restore do not create it.
     */
    private val api by lazy { SupabaseClient.retrofit.create(SupabaseAuthApi::class.java) }

    private val _currentUser = MutableStateFlow<SupabaseUser?>(null)
    val currentUser: StateFlow<SupabaseUser?> = _currentUser

    private val prefs: SharedPreferences? =
        context?.getSharedPreferences("locogame_auth_prefs", Context.MODE_PRIVATE)

    init {
        // Restore session from preferences
        restoreSession()
    }

    /**
     * A user is restored only when both id and email are stored; role may be absent. Tokens are
     * not read here, only through the getters.
     */
    private fun restoreSession() {
        val userId = prefs?.getString("user_id", null)
        val userEmail = prefs?.getString("user_email", null)
        val userRole = prefs?.getString("user_role", null)
        if (userId != null && userEmail != null) {
            _currentUser.value = SupabaseUser(
                id = userId,
                email = userEmail,
                user_metadata = UserMetadata(role = userRole)
            )
        }
    }

    // Only UnknownHostException is retried, with a growing delay; cancellation is rethrown, and any
    // other exception fails at once.
    private suspend fun <T> retryWithBackoff(
        maxRetries: Int = 3,
        block: suspend () -> T
    ): Result<T> {
        // Keeps the last UnknownHostException so it is the failure returned once every attempt has
        // failed; the fallback exception is used only when maxRetries is 0 and the loop never
        // runs.
        var lastException: Exception? = null
        repeat(maxRetries) { attempt ->
            try {
                // repeat is inline, so this return leaves retryWithBackoff itself, not just the
                // current attempt.
                return Result.success(block())
            } catch (e: UnknownHostException) {
                lastException = e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return Result.failure(e)
            }
            if (attempt < maxRetries - 1) {
                // The wait doubles per attempt: attempt 0 waits 2000 ms and attempt 1 waits 4000
                // ms, capped at 10000 ms. With maxRetries 3, no wait follows the last attempt.
                val delayTime = minOf((2 shl attempt) * 1000L, 10000L)
                delay(delayTime)
            }
        }
        return Result.failure(lastException ?: Exception("No internet connection. Please check your network and try again."))
    }

    private fun parseHttpError(e: HttpException): String {
        // A missing response or error body becomes an empty string, which falls through to the
        // status-code message.
        val errorBody = e.response()?.errorBody()?.string() ?: ""
        if (errorBody.isBlank()) return "Auth error: ${e.code()}"
        return try {
            val json = JSONObject(errorBody)
            // Keys are tried in this order; optString gives an empty string for a missing key, so
            // takeIf skips it. For example, a body holding only "error":"x" yields "x".
            json.optString("msg").takeIf { it.isNotBlank() }
                ?: json.optString("error_description").takeIf { it.isNotBlank() }
                ?: json.optString("message").takeIf { it.isNotBlank() }
                ?: json.optString("error").takeIf { it.isNotBlank() }
                ?: "Auth error: ${e.code()}"
        } catch (e: Exception) {
            // A body that is not a JSON object is returned as raw text.
            errorBody
        }
    }

    private fun saveSession(user: SupabaseUser, accessToken: String? = null, refreshToken: String? = null) {
        prefs?.edit()?.apply {
            putString("user_id", user.id)
            putString("user_email", user.email)
            putString("user_role", user.user_metadata?.role)
            // Tokens are written only when present, so a response without a token leaves the
            // earlier stored token in place.
            if (accessToken != null) putString("access_token", accessToken)
            if (refreshToken != null) putString("refresh_token", refreshToken)
            // apply() commits asynchronously, so the in-memory flow may update before the disk
            // write finishes.
            apply()
        }
    }
    
    fun getAccessToken(): String? = prefs?.getString("access_token", null)
    fun getRefreshToken(): String? = prefs?.getString("refresh_token", null)

    private fun clearSession() {
        prefs?.edit()?.apply {
            remove("user_id")
            remove("user_email")
            remove("user_role")
            remove("access_token")
            remove("refresh_token")
            apply()
        }
    }

    suspend fun signUp(email: String, password: String): Result<Boolean> {
        val cleanEmail = email.lowercase().trim()
        if (!SupabaseClient.isConfigured()) {
            return Result.failure(Exception("Supabase is not configured. Please contact support."))
        }
        return retryWithBackoff(maxRetries = 3) {
            val response = api.signUp(AuthRequest(cleanEmail, password, null))
            // The user is published to the flow before the session is persisted.
            _currentUser.value = response.user
            saveSession(response.user, response.access_token, response.refresh_token)
            true
        }.recoverCatching { e ->
            if (e is UnknownHostException) {
                throw Exception("No internet connection. Please check your network and try again.")
            }
            if (e !is HttpException) {
                throw Exception(e.message ?: "Sign up failed")
            }
            val errorBody = parseHttpError(e)
            // A 400 error whose message says the email is already registered falls back to signing
            // in with the same credentials. That call is not retried, and any exception it throws
            // becomes the returned failure.
            if (e.code() == 400 && errorBody.contains("already", ignoreCase = true) && 
                errorBody.contains("registered", ignoreCase = true)) {
                val loginResponse = api.signIn(AuthRequest(cleanEmail, password))
                _currentUser.value = loginResponse.user
                saveSession(loginResponse.user, loginResponse.access_token, loginResponse.refresh_token)
                true
            } else {
                throw Exception(errorBody)
            }
        }
    }
    
    suspend fun signIn(email: String, password: String): Result<Boolean> {
        val cleanEmail = email.lowercase().trim()
        if (!SupabaseClient.isConfigured()) {
            return Result.failure(Exception("Supabase is not configured. Please contact support."))
        }
        return retryWithBackoff(maxRetries = 3) {
            val response = api.signIn(AuthRequest(cleanEmail, password))
            _currentUser.value = response.user
            saveSession(response.user, response.access_token, response.refresh_token)
            true
        }.recoverCatching { e ->
            if (e is UnknownHostException) {
                throw Exception("No internet connection. Please check your network and try again.")
            }
            if (e !is HttpException) {
                throw Exception(e.message ?: "Sign in failed")
            }
            val errorBody = parseHttpError(e)
            // Every HTTP error from sign-in becomes an exception carrying the parsed server
            // message.
            throw Exception(errorBody)
        }
    }

    /**
     * Signing out only clears local state, first the flow and then the stored keys. No server call
     * is made.
     */
    fun signOut() {
        _currentUser.value = null
        clearSession()
    }
}
