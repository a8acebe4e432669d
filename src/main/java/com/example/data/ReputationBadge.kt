/*
 * Ranks a player into one of six reputation tiers from their match record and best win streak.
 * buildReputationBreakdown turns the counts into five capped sub-scores and a total.
 * evaluateBadgeGate tests that breakdown and the raw counts against one tier's five thresholds,
 * and calculateBadgesForPlayer runs the test over every tier with one shared breakdown.
 * getHighestBadge then picks the earned tier with the largest rankOrder, and no state is kept
 * between calls.
 */
package com.example.data

import androidx.compose.ui.graphics.Color

/**
 * rankOrder decides which earned tier getHighestBadge returns, while name is the key
 * evaluateBadgeGate uses to pick thresholds, so changing a tier's name changes the requirements it
 * is checked against.
 */
data class ReputationBadge(
    val name: String,
    val description: String,
    val color: Color,
    val textColor: Color,
    val rankOrder: Int,
    val icon: String
) {
    companion object {
        val BronzeWarrior = ReputationBadge(
            name = "Bronze Player",
            description = "Entry competitive tier",
            color = Color(0xFFCD7F32),
            textColor = Color.White,
            rankOrder = 1,
            icon = "\u00f0\u0178\u203a\u00a1\u00ef\u00b8\u008f"
        )
        val SilverWarrior = ReputationBadge(
            name = "Silver Player",
            description = "Stable performance tier",
            color = Color(0xFFB0B8C8),
            textColor = Color(0xFF12131F),
            rankOrder = 2,
            icon = "\u00e2\u0161\u201d\u00ef\u00b8\u008f"
        )
        val GoldWarrior = ReputationBadge(
            name = "Gold Player",
            description = "Strong consistency tier",
            color = Color(0xFFFFD700),
            textColor = Color(0xFF1A1B2E),
            rankOrder = 3,
            icon = "\u00f0\u0178\u008f\u2020"
        )
        val EliteCompetitor = ReputationBadge(
            name = "Elite Competitor",
            description = "High-level competitive tier",
            color = Color(0xFF5B6BF8),
            textColor = Color.White,
            rankOrder = 4,
            icon = "\u00f0\u0178\u2019\u017d"
        )
        val Champion = ReputationBadge(
            name = "Champion",
            description = "Top-lounge contender tier",
            color = Color(0xFF7B89FA),
            textColor = Color.White,
            rankOrder = 5,
            icon = "\u00f0\u0178\u2018\u2018"
        )
        val Legend = ReputationBadge(
            name = "Legend",
            description = "Highest proven mastery tier",
            color = Color(0xFF4F6FFF),
            textColor = Color.White,
            rankOrder = 6,
            icon = "\u00f0\u0178\u0152\u0178"
        )

        /**
         * List order sets the order of calculateBadgesForPlayer's result, which runs from lowest
         * to highest rankOrder.
         */
        val ALL_BADGES = listOf(BronzeWarrior, SilverWarrior, GoldWarrior, EliteCompetitor, Champion, Legend)

        /**
         * Keeps the inputs beside each sub-score so a caller can show how totalScore was reached;
         * winRate is a whole percent.
         */
        data class ReputationBreakdown(
            val matchesPlayed: Int,
            val wins: Int,
            val losses: Int,
            val draws: Int,
            val winRate: Int,
            val maxStreak: Int,
            val activityScore: Int,
            val resultsScore: Int,
            val winRateScore: Int,
            val streakScore: Int,
            val consistencyScore: Int,
            val totalScore: Int
        )

        /**
         * Pairs each threshold with whether it was met; unlocked is true only when all five flags
         * are.
         */
        data class BadgeGateCheck(
            val scoreRequired: Int,
            val matchesRequired: Int,
            val winsRequired: Int,
            val minWinRate: Int,
            val minStreak: Int,
            val scoreOk: Boolean,
            val matchesOk: Boolean,
            val winsOk: Boolean,
            val winRateOk: Boolean,
            val streakOk: Boolean,
            val unlocked: Boolean
        )

        /**
         * Example: 40 matches, 24 wins, 14 losses, 2 draws and a streak of 3 give win rate 60,
         * activity 120 (capped from 160), results 316, win-rate score 100, streak 36 and
         * consistency 65, for a total of 637.
         */
        fun buildReputationBreakdown(stat: PlayerStats, maxStreak: Int): ReputationBreakdown {
            // Integer division truncates, so 2 wins in 3 matches gives 66, and zero matches yields
            // 0 rather than dividing by zero.
            val winRate = if (stat.matchesPlayed > 0) (stat.wins * 100) / stat.matchesPlayed else 0
            val activityScore = (stat.matchesPlayed * 4).coerceAtMost(120)
            // Losses subtract, but the floor at 0 stops a losing record from cancelling out the
            // other sub-scores.
            val resultsScore = (stat.wins * 14 + stat.draws * 4 - stat.losses * 2).coerceAtLeast(0)
            // The first matching branch wins, so 70 percent earns 130 and anything under 45 earns
            // nothing.
            val winRateScore = when {
                winRate >= 65 -> 130
                winRate >= 60 -> 100
                winRate >= 55 -> 70
                winRate >= 50 -> 40
                winRate >= 45 -> 20
                else -> 0
            }
            val streakScore = (maxStreak * 12).coerceAtMost(72)
            // Both volume and rate must hold, so 59 matches at 80 percent drops to the 65 row.
            val consistencyScore = when {
                stat.matchesPlayed >= 60 && winRate >= 60 -> 90
                stat.matchesPlayed >= 40 && winRate >= 56 -> 65
                stat.matchesPlayed >= 20 && winRate >= 52 -> 40
                else -> 0
            }

            // The other four sub-scores top out at 412 together, so the cap only bites when
            // resultsScore alone pushes the sum past 1200.
            val totalScore = (activityScore + resultsScore + winRateScore + streakScore + consistencyScore)
                .coerceAtMost(1200)

            return ReputationBreakdown(
                matchesPlayed = stat.matchesPlayed,
                wins = stat.wins,
                losses = stat.losses,
                draws = stat.draws,
                winRate = winRate,
                maxStreak = maxStreak,
                activityScore = activityScore,
                resultsScore = resultsScore,
                winRateScore = winRateScore,
                streakScore = streakScore,
                consistencyScore = consistencyScore,
                totalScore = totalScore
            )
        }

        fun evaluateBadgeGate(
            badge: ReputationBadge,
            stat: PlayerStats,
            maxStreak: Int,
            breakdown: ReputationBreakdown = buildReputationBreakdown(stat, maxStreak)
        ): BadgeGateCheck {
            // Requirements in order: score, matches, wins, win rate, streak
            val (scoreReq, matchReq, winsReq, winRateReq, streakReq) = when (badge.name) {
                "Bronze Player" -> listOf(80, 8, 2, 40, 1)
                "Silver Player" -> listOf(180, 18, 7, 45, 2)
                "Gold Player" -> listOf(320, 30, 14, 50, 2)
                "Elite Competitor" -> listOf(500, 45, 24, 54, 3)
                "Champion" -> listOf(740, 65, 36, 58, 4)
                else -> listOf(980, 85, 50, 62, 5)
            }

            val scoreOk = breakdown.totalScore >= scoreReq
            val matchesOk = stat.matchesPlayed >= matchReq
            val winsOk = stat.wins >= winsReq
            val winRateOk = breakdown.winRate >= winRateReq
            val streakOk = maxStreak >= streakReq
            val unlocked = scoreOk && matchesOk && winsOk && winRateOk && streakOk

            return BadgeGateCheck(
                scoreRequired = scoreReq,
                matchesRequired = matchReq,
                winsRequired = winsReq,
                minWinRate = winRateReq,
                minStreak = streakReq,
                scoreOk = scoreOk,
                matchesOk = matchesOk,
                winsOk = winsOk,
                winRateOk = winRateOk,
                streakOk = streakOk,
                unlocked = unlocked
            )
        }

        fun calculateBadgesForPlayer(stat: PlayerStats, maxStreak: Int): List<ReputationBadge> {
            val earned = mutableListOf<ReputationBadge>()
            // Built once and handed to each gate so the six checks do not each recompute it.
            val breakdown = buildReputationBreakdown(stat, maxStreak)

            ALL_BADGES.forEach { badge ->
                val gate = evaluateBadgeGate(badge, stat, maxStreak, breakdown)
                if (gate.unlocked) {
                    earned.add(badge)
                }
            }
            return earned
        }

        fun getHighestBadge(stat: PlayerStats, maxStreak: Int): ReputationBadge? {
            val badges = calculateBadgesForPlayer(stat, maxStreak)
            // Returns null when nothing is unlocked, for example with fewer than 8 matches played,
            // since Bronze needs 8.
            return badges.maxByOrNull { it.rankOrder }
        }
    }
}
