/*
 * Holds one lounge notification, optionally tied to one player, which starts unread and is stamped
 * at construction time.
 */
package com.example.data

data class NotificationEntity(
    val id: Int = 0,
    val loungeId: Int,
    val playerSupabaseId: String? = null,
    val title: String,
    val message: String,
    val type: String,
    val timestampMs: Long = System.currentTimeMillis(),
    val isRead: Boolean = false,
    val supabaseId: String = ""
)
