/*
 * Translates English UI strings to Swahili by exact-match lookup in a fixed in-memory table. It
 * falls back to the English text whenever the default locale's language is not Swahili or a string
 * has no entry. Callers pass the literal English text, so that text is both the lookup key and the
 * fallback, with no separate resource IDs. The table is read-only, and the locale is checked on
 * every call, so the object keeps no mutable state between calls.
 */
package com.example.core.i18n

import java.util.Locale

/**
 * A singleton, so the table below is built once when the object is first accessed and is then
 * shared by every caller.
 */
object I18n {

    /**
     * Keys must match the caller's English text character for character, including emoji,
     * punctuation and surrounding spaces. Any difference, such as a trailing space, silently
     * yields the English string. A few entries map a string to itself, which leaves the output
     * unchanged.
     */
    private val sw: Map<String, String> = mapOf(

        "🎉 Top 10 Entry!" to "🎉 Kuingia Top 10!",
        "👑 New Number 1!" to "👑 Nambari 1 Mpya!",
        "🔥 Win Streak!" to "🔥 Mfululizo wa Ushindi!",
        "🎖️ Badge Unlocked!" to "🎖️ Beji Imefunguliwa!",

        "Claim Code" to "Nambari ya Kudai",
        "e.g., LOCO7XK2" to "mf., LOCO7XK2",
        "ℹ️ How it works:" to "ℹ️ Jinsi inavyofanya kazi:",
        "1. Lounge owner taps Invite to Claim on your profile" to
            "1. Mmiliki wa lounge anabonyeza Alika Kudai kwenye profaili yako",
        "2. They share the code with you (WhatsApp, SMS, etc.)" to
            "2. Wanakushirikisha nambari (WhatsApp, SMS, n.k.)",
        "3. Enter the code here to claim your profile" to
            "3. Ingiza nambari hapa kudai profaili yako",
        "4. Your profile is now linked to your account" to
            "4. Profaili yako sasa imehusishwa na akaunti yako",
        "⏱️ Codes expire after 72 hours" to
            "⏱️ Nambari zinaisha baada ya masaa 72",
        "Claim Profile" to "Dai Profaili",
        "💡 Solution: Go back to your player profiles and delete the duplicate before trying to claim again." to
            "💡 Suluhisho: Rudi kwenye profaili za wachezaji na ufute nakala kabla ya kujaribu tena.",

        "Hall of Fame" to "Ukumbi wa Umaarufu",
        "🏆" to "🏆",
        "Upgrade to Pro" to "Panda kwa Pro",
        "Not enough data to determine Hall of Fame." to
            "Data haitoshi kuamua Ukumbi wa Umaarufu.",
        "Lounge Legend" to "Hadithi ya Lounge",
        "Highest overall points" to "Pointi za juu zaidi",
        "Unstoppable" to "Haiwezi Kusimamishwa",
        "Longest active win streak" to "Mfululizo mrefu zaidi wa ushindi",
        "Champion" to "Bingwa",
        "Most total wins" to "Ushindi mwingi zaidi",
        "Sharpshooter" to "Mpiga Shabaha",
        "Playmaker" to "Mchezaji Mkuu",
        "Most matches played" to "Mechi nyingi zaidi",

        "Alerts" to "Arifa",
        "Stations" to "Vituo",
        "Tournaments" to "Mashindano",
        "Warning/Lock" to "Onyo",

        "Enter Invite Code (e.g., MGR-123456)" to "Ingiza Nambari ya Mwaliko (mf., MGR-123456)",
        "Activate Access" to "Wezesha Ufikiaji",
        "Go to Lounges Portal" to "Nenda kwenye Lounges",
        "Welcome Icon" to "Karibu",

        "Completed" to "Imekamilika",
        "Go" to "Nenda",
        "Most Active" to "Hai Zaidi",
        "Current Champion" to "Bingwa wa Sasa",
        "View Full Lounge Analytics" to "Tazama Takwimu za Lounge",
        "Locked" to "Imefungwa",
        "Upgrade to Pro Tier" to "Panda kwa Pro",

        "Add Match" to "Ongeza Mechi",
        "No matches" to "Hakuna mechi",
        "Edit Match" to "Hariri Mechi",

        "Edit Match Score" to "Hariri Matokeo ya Mechi",
        " - " to " - ",
        "Options" to "Chaguzi",

        "Head to Head" to "Uso kwa Uso",
        "Select a player" to "Chagua mchezaji",
        "Player 1" to "Mchezaji 1",
        "Player 2" to "Mchezaji 2",
        "Compare" to "Linganisha",
        "No data" to "Hakuna data",
        "Wins" to "Ushindi",
        "Losses" to "Kushindwa",
        "Win Rate" to "Kiwango cha Ushindi",
        "Matches" to "Mechi",
        "Streak" to "Mfululizo",
        "Head-to-Head Record" to "Rekodi ya Uso kwa Uso",
        "No matches between these players yet" to "Bado hakuna mechi kati ya wachezaji hawa",
        "Recent Matches" to "Mechi za Hivi Karibuni",
        )

    /**
     * Translate [text] to Swahili if the active locale is Swahili.
     * Returns [text] unchanged for all other locales, and for any key
     * that has no registered Swahili translation.
     */
    fun tr(text: String): String {
        // Compares only the ISO 639 language code of the JVM default locale, so the region is
        // ignored and sw_KE and sw_TZ both pass. Because the check runs on each call, a locale
        // change takes effect on the next call.
        if (Locale.getDefault().language != "sw") return text
        // A missing key returns the input itself, never null. For example, tr("Settings") under
        // Swahili gives "Settings".
        return sw[text] ?: text
    }
}
