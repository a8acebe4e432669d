/*
 * Names the separate onboarding steps as enum constants.
 */
package com.example.ui.screens

enum class OnboardingStep {
    LoungeDiscovery, PlayerProfile, OwnerCreate, AlsoCompete, CreatePlayerProfile
}
