/*
 * Holds one player's profile, link and sharing flags, and running win, loss and streak counts.
 * Most fields have defaults, but name and nickname must be given.
 */
package com.example.data

data class PlayerEntity(
    val id: Int = 0,
    val name: String,
    val nickname: String,
    val country: String = "Global",
    val joinDateMills: Long = System.currentTimeMillis(),
    val loungeId: Int = 1,
    val profilePhotoUrl: String = "",
    val userId: String = "",
    val isLinked: Boolean = false,
    val isPublic: Boolean = false,
    val shareToken: String = "",
    val wins: Int = 0,
    val losses: Int = 0,
    val current_streak: Int = 0,
    val isActive: Boolean = true,
    val supabaseId: String = ""
)
