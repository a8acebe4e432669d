package com.example.data

/**
 * Invite stays pending until isAccepted is set; loungeId links to LoungeEntity.id.
 */
data class ManagerEntity(
    val id: Int = 0,
    val name: String,
    val email: String,
    val loungeId: Int,
    val inviteCode: String = "",
    val isAccepted: Boolean = false,
    val supabaseId: String = "" // linked auth id in Supabase
)
