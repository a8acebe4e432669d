package com.example

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so other files cannot construct or reference a NavItem.
 */
private data class NavItem(
    val route: String,
    val icon: ImageVector,
    val label: String,
)
