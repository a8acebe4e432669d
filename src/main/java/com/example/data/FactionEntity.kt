/*
 * Pairs a display name with an image URL for one team or character.
 */
package com.example.data

data class FactionEntity(
    val name: String,
    val imageUrl: String
)
