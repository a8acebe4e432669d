package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.AuthViewModel

/**
 * Sign in or sign up with email and password. LocoApp swaps this screen for the app as soon as
 * AuthViewModel holds a user, so onSuccess runs once that happens.
 */
@Composable
fun AuthScreen(authViewModel: AuthViewModel, onSuccess: () -> Unit) {
    // The three view model flows stop being collected while the screen is below STARTED and resume
    // when it comes back.
    val currentUser by authViewModel.currentUser.collectAsStateWithLifecycle()
    val isLoading by authViewModel.isLoading.collectAsStateWithLifecycle()
    val errorMessage by authViewModel.errorMessage.collectAsStateWithLifecycle()
    // Plain remember, so the typed email and password and the chosen mode last only as long as
    // this composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isSignUp by remember { mutableStateOf(false) }
    // Checked here before any request, so an empty field never reaches the server.
    var fieldError by remember { mutableStateOf<String?>(null) }

    // Keyed on currentUser, so it runs on the first composition and on every change. A user
    // already present when the screen opens calls onSuccess at once. A change back to null does
    // nothing.
    LaunchedEffect(currentUser) {
        if (currentUser != null) onSuccess()
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Locogame", color = textPrimary, fontSize = 32.sp, fontWeight = FontWeight.Black)
        Text(
            if (isSignUp) "Create your account" else "Sign in to your lounge",
            color = textSecondary,
            modifier = Modifier.padding(top = 4.dp, bottom = 24.dp)
        )
        Surface(shape = RoundedCornerShape(20.dp), color = surfaceElevated, modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Typing clears only the local check message. The view model's errorMessage stays
                // until the mode is switched or the view model changes it.
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it; fieldError = null },
                    label = { Text("Email") },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = locoFieldColors(),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; fieldError = null },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    shape = RoundedCornerShape(12.dp),
                    colors = locoFieldColors(),
                    modifier = Modifier.fillMaxWidth()
                )
                // A local check message wins over the last server message.
                (fieldError ?: errorMessage)?.let {
                    Text(it, color = competitiveRed, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                }
                Button(
                    onClick = {
                        if (email.isBlank() || password.isBlank()) {
                            fieldError = "Please enter your email and password"
                        } else if (isSignUp) {
                            authViewModel.signUp(email, password)
                        } else {
                            authViewModel.signIn(email, password)
                        }
                    },
                    enabled = !isLoading,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandBlue),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The spinner replaces the label for as long as isLoading is true.
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = textPrimary, strokeWidth = 2.dp)
                    } else {
                        Text(if (isSignUp) "Sign Up" else "Sign In", fontWeight = FontWeight.Bold)
                    }
                }
                // Switching mode clears both messages, so a sign-in error does not stay under the
                // sign-up form and the other way round.
                TextButton(
                    onClick = {
                        isSignUp = !isSignUp
                        fieldError = null
                        authViewModel.clearError()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        if (isSignUp) "Already have an account? Sign in" else "New here? Create an account",
                        color = brandBlueLight
                    )
                }
            }
        }
    }
}

/**
 * Field colours of the sign-in and onboarding forms, as the dialogs of PlayersScreen set them.
 */
@Composable
internal fun locoFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = brandBlue,
    unfocusedBorderColor = borderSubtle,
    focusedLabelColor = brandBlueLight,
    unfocusedLabelColor = textSecondary,
    focusedTextColor = textPrimary,
    unfocusedTextColor = textPrimary
)
