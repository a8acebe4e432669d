/*
 * Three plan levels; null or unmatched plan text parses to FREE.
 */
package com.example.data

enum class SubscriptionTier {
    FREE,
    PRO,
    CHAIN
}
