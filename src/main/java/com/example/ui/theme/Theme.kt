/*
 * Sets up the app's dark Material 3 colour scheme from the palette constants, and a gradient
 * backdrop for screens that draw their own layout without a Scaffold.
 */
package com.example.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

/**
 * Only the listed roles are set; darkColorScheme fills every other role with its dark defaults.
 * Light text sits on the blue and navy roles, except onSecondary, which puts the dark background
 * colour on the lighter blue.
 */
private val locoColorScheme = darkColorScheme(
    primary = brandBlue,
    onPrimary = textPrimary,
    secondary = brandBlueLight,
    onSecondary = darkBackground,
    tertiary = competitiveCyan,
    background = appIconNavy,
    onBackground = textPrimary,
    surface = surfaceDark,
    onSurface = textPrimary,
    surfaceVariant = surfaceElevated,
    onSurfaceVariant = textSecondary,
    error = errorRed,
    outline = borderSubtle
)

/** The app's Material 3 theme: always dark, built from the colours in Color.kt. */
@Composable
fun LocoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = locoColorScheme, content = content)
}

/** Full-screen navy gradient behind screens that have no Scaffold of their own. */
@Composable
fun AppGradientBackground(content: @Composable () -> Unit) {
    // Fills the whole screen with a vertical gradient from the app navy at the top to the darker
    // background at the bottom, with the content drawn above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(appIconNavy, darkBackground)))
    ) {
        content()
    }
}
