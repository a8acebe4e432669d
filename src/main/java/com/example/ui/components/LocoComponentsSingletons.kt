package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.R
import com.example.ui.theme.textPrimary

/**
 * Синглтоны composable-лямбд, объявленных в LocoComponents.kt.
 * Передаём в composable API как lambda-параметры, и Compose стабилизирует их по identity.
 */
internal object LocoComponentsSingletons {

    /**
     * Held in a val so every caller gets the same lambda instance; the back-arrow icon's
     * description comes from a string resource and its tint is textPrimary.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
            tint = textPrimary
        )
    }

    /**
     * Empty RowScope content, shared as one instance for slots that need no items.
     */
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
