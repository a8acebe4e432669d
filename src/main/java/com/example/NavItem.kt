package com.example

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal, so LocoApp.kt's bottom navigation can construct and reference a NavItem.
 */
internal data class NavItem(
    val route: String,
    val icon: ImageVector,
    val label: String,
)
