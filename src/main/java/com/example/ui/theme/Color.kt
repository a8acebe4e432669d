package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Dark "gaming" palette: navy surfaces, brand blue accents, light text that reads on all of them.
val appIconNavy = Color(0xFF0B0E1C)
/**
 * Bottom of AppGradientBackground and the text colour on secondary.
 */
val darkBackground = Color(0xFF080A14)
val surfaceDark = Color(0xFF111427)
val surfaceDarkAlt = Color(0xFF1A1E37)
val surfaceElevated = Color(0xFF161A30)
val borderSubtle = Color(0xFF2A2F4D)

val brandBlue = Color(0xFF5B6BF8)
val brandBlueLight = Color(0xFF8F9BFF)

val competitiveCyan = Color(0xFF22D3EE)
val competitiveGreen = Color(0xFF22C55E)
val competitiveOrange = Color(0xFFF97316)
val competitiveRed = Color(0xFFEF4444)
/**
 * The theme's error colour, separate from competitiveRed.
 */
val errorRed = Color(0xFFF25C5C)
val warningAmber = Color(0xFFF59E0B)

// Medal tones for the top three places.
val goldSubtle = Color(0xFFE8C15A)
val silverSubtle = Color(0xFFB9C3D3)
val bronzeSubtle = Color(0xFFCD8B52)

val textPrimary = Color(0xFFF1F3FB)
val textSecondary = Color(0xFF9DA5C2)
val textDim = Color(0xFF6A7290)
