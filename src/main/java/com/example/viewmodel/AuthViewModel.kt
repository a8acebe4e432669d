/*
 * Keeps sign-in state for the UI: the current user flow is passed straight through from the
 * repository, while the loading and error flags live here and are set by each sign-in or sign-up
 * attempt.
 */
package com.example.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.SupabaseAuthRepository
import com.example.data.SupabaseClient
import com.example.data.SupabaseUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The signed-in user for LocoApp and the sign-in screen, over SupabaseAuthRepository, whose stored
 * session is restored when the view model is made. Its access token authorises SupabaseClient.
 */
class AuthViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = SupabaseAuthRepository(application)

    val currentUser: StateFlow<SupabaseUser?> = repository.currentUser

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    init {
        // Set once when the view model is created. Being a lambda, it checks the current user on
        // every call, so it yields the repository's token while someone is signed in and null
        // after sign-out.
        SupabaseClient.accessTokenProvider = { if (repository.currentUser.value != null) repository.getAccessToken() else null }
    }

    fun signIn(email: String, password: String) = authenticate { repository.signIn(email, password) }

    fun signUp(email: String, password: String) = authenticate { repository.signUp(email, password) }

    fun signOut() {
        repository.signOut()
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Clears the previous error before each attempt, and resets loading after the call whether it
     * succeeded or failed; a failure without a message gets a fallback text, and the Boolean of a
     * success is not used here.
     */
    private fun authenticate(call: suspend () -> Result<Boolean>) {
        _isLoading.value = true
        _errorMessage.value = null
        viewModelScope.launch {
            call().onFailure { _errorMessage.value = it.message ?: "Authentication failed" }
            _isLoading.value = false
        }
    }
}
