package com.example

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.stubs.SupabaseStandIn
import com.example.viewmodel.AuthViewModel
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: the stand-in, waiting on the main looper, and a signed-up user. */
val app: Application get() = ApplicationProvider.getApplicationContext()

fun freshStandIn() {
    SupabaseStandIn.start()
    SupabaseStandIn.reset()
}

fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // Runs everything queued on the paused main looper before each check, so state posted
        // there is visible to the condition.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met within $timeoutMs ms")
}

/** Signs a new account up through AuthViewModel, so SupabaseClient carries its token. */
fun signedUp(email: String, password: String = "secret123"): AuthViewModel =
    AuthViewModel(app).also { auth ->
        auth.signUp(email, password)
        // Waits for either outcome, so a failed sign-up stops with its error message instead of
        // timing out.
        waitUntil { auth.currentUser.value != null || auth.errorMessage.value != null }
        check(auth.currentUser.value != null) { "sign-up failed: ${auth.errorMessage.value}" }
    }
