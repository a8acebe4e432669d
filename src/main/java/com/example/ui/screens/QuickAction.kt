package com.example.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A quick action shortcut: its icon, tint, target route and whether it is unlocked.
 */
internal data class QuickAction(
    val icon: ImageVector,
    val tint: Color,
    val route: String,
    val unlocked: Boolean
)
