/*
 * Immutable display data for one tier; each feature pairs its text with a Boolean.
 */
package com.example.ui.screens

internal data class TierDef(
    val id: String,
    val label: String,
    val badge: String?,
    val price: String,
    val subLabel: String,
    val features: List<Pair<String, Boolean>>,
    val isCurrent: Boolean
)
