package com.example.data

/**
 * Room-style lounge record; id 0 means not yet stored. Plan fields default to the free tier (30
 * players, 200 matches), and price is text, so "Free" is a value, not a number.
 */
data class LoungeEntity(
    val id: Int = 0,
    val name: String,
    val location: String,
    val description: String = "",
    val logoUrl: String = "",
    val coverUrl: String = "",
    val ownerId: String = "", // Supabase AuthID of the owner
    val subscriptionName: String = "Free",
    val maxPlayersLimit: Int = 30,
    val maxMatchesLimit: Int = 200,
    val subscriptionPrice: String = "Free",
    val isSuspended: Boolean = false,
    val competitiveTier: String = "standard",
    val accentColor: String = "#5B6BF8",
    val supabaseId: String = "", // Linked cloud ID
    val slug: String = "" // Custom URL handle, e.g. "main-st-branch". Blank if unset.
)
