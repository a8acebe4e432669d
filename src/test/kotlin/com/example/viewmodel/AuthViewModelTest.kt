package com.example.viewmodel

import com.example.app
import com.example.data.SupabaseAuthApi
import com.example.data.SupabaseAuthRepository
import com.example.freshStandIn
import com.example.signedUp
import com.example.waitUntil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    @Before
    fun setUp() = freshStandIn()

    @Test
    fun signUpCreatesTheAccountAndSignsIn() {
        // The address has capitals and a trailing space, and the stored email is expected trimmed
        // and lowercased.
        val auth = signedUp("Ann@Lounge.test ")
        assertEquals("ann@lounge.test", auth.currentUser.value?.email)
    }

    @Test
    fun signingUpAgainWithTheSamePasswordSignsIn() {
        val first = signedUp("bo@lounge.test")
        val id = first.currentUser.value?.id
        first.signOut()
        // A second sign-up with the same address must give back the same user id, not a new
        // account.
        assertEquals(id, signedUp("bo@lounge.test").currentUser.value?.id)
    }

    @Test
    fun signInAndAWrongPassword() {
        signedUp("cy@lounge.test").signOut()
        val auth = AuthViewModel(app)
        auth.signIn("cy@lounge.test", "wrong-one")
        waitUntil { auth.errorMessage.value != null }
        assertEquals("Invalid login credentials", auth.errorMessage.value)
        assertNull(auth.currentUser.value)
        auth.signIn("cy@lounge.test", "secret123")
        waitUntil { auth.currentUser.value != null }
        assertNull(auth.errorMessage.value)
    }

    @Test
    fun signOutClearsTheUserAndTheStoredSession() {
        val auth = signedUp("di@lounge.test")
        // A fresh instance sees the user, so the session was stored and restored on construction.
        assertEquals("di@lounge.test", AuthViewModel(app).currentUser.value?.email) // restored
        auth.signOut()
        assertNull(auth.currentUser.value)
        // A fresh instance after sign-out finds no stored session.
        assertNull(AuthViewModel(app).currentUser.value)
    }

    @Test
    fun authErrorsShowTheServerText() {
        val server = MockWebServer()
        val repository = SupabaseAuthRepository(null)
        // The repository's Retrofit points at the configured project; aim it at a server that
        // answers with the bodies under test.
        val api = Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(MoshiConverterFactory.create())
            .build().create(SupabaseAuthApi::class.java)
        // A by-lazy property named api keeps its delegate in the field "api$delegate". Replacing
        // it with lazyOf(api) has to happen before the repository first reads api.
        SupabaseAuthRepository::class.java.getDeclaredField("api\$delegate").apply { isAccessible = true }
            .set(repository, lazyOf(api))
        fun failure(code: Int, body: String): String? {
            // MockWebServer replies in queue order, so each call consumes exactly the response
            // enqueued just before it.
            server.enqueue(MockResponse().setResponseCode(code).setBody(body))
            return runBlocking { repository.signIn("e@x.test", "pw") }.exceptionOrNull()?.message
        }
        // A body that is not JSON is returned as the message unchanged.
        assertEquals("upstream timed out", failure(502, "upstream timed out"))
        // With every field present, "msg" is the one shown.
        assertEquals("first", failure(400, """{"error":"last","message":"third","error_description":"second","msg":"first"}"""))
        // An empty "msg" is passed over, and "message" is preferred to "error".
        assertEquals("third", failure(400, """{"error":"last","message":"third","msg":""}"""))
        // A JSON body with none of these fields falls back to "Auth error: " plus the HTTP code.
        assertEquals("Auth error: 422", failure(422, "{}"))
        server.shutdown()
    }
}
