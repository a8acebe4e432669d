/*
 * Maps plan text to a tier by case-insensitive substring. Chain or ultimate wins first, so
 * "Ultimate Pro" is CHAIN; pro, basic or guild gives PRO; null or anything else is FREE. Display
 * names and the pro check reuse that tier.
 */
package com.example.data

fun parseSubscriptionTier(rawPlan: String?): SubscriptionTier {
    val normalized = (rawPlan ?: "").trim().lowercase()
    return when {
        normalized.contains("chain") || normalized.contains("ultimate") -> SubscriptionTier.CHAIN
        normalized.contains("pro lounge") || normalized.contains("pro") || normalized.contains("basic") || normalized.contains("guild") -> SubscriptionTier.PRO
        else -> SubscriptionTier.FREE
    }
}

fun normalizeSubscriptionName(rawPlan: String?): String =
    when (parseSubscriptionTier(rawPlan)) {
        SubscriptionTier.CHAIN -> "Chain"
        SubscriptionTier.PRO -> "Pro Lounge"
        SubscriptionTier.FREE -> "Free"
    }

fun isProOrAbovePlan(rawPlan: String?): Boolean =
    parseSubscriptionTier(rawPlan) != SubscriptionTier.FREE
