/*
 * Mutable counters for matches, results and goals, all starting at zero.
 */
package com.example.ui.screens

data class Acc(
    var matchesPlayed: Int = 0,
    var wins: Int = 0,
    var losses: Int = 0,
    var draws: Int = 0,
    var goalsScored: Int = 0,
    var goalsConceded: Int = 0
)
