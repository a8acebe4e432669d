/*
 * Stores one game with its category and optional icon, cover and remote id.
 */
package com.example.data

data class GameEntity(
    val id: Int = 0,
    val name: String,
    val category: String,
    val iconResName: String = "",
    val coverUrl: String = "",
    val supabaseId: String = ""
)
