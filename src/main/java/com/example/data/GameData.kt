/*
 * Holds fixed in-memory lists of teams and characters and maps a free-text game name to one of
 * them using case-insensitive keyword checks. getFactionsForGame picks a list, and getFactionLabel
 * says whether its entries are called teams or characters. getLogoForFaction searches the chosen
 * list for an image, first by exact name and then by a looser contained-name test. getCoverForGame
 * is a separate keyword table that maps a game name to a cover image URL. All lists are built
 * once, when the object is first accessed, and are only read afterwards, so callers can use these
 * methods in any order.
 */
package com.example.data

object GameData {
    /**
     * Sorted by name, so club and national entries end up interleaved, and the find calls in
     * getLogoForFaction return the first hit in this alphabetical order.
     */
    val eafcTeams = listOf(
        FactionEntity("Real Madrid", "https://a.espncdn.com/i/teamlogos/soccer/500/86.png"),
        FactionEntity("FC Barcelona", "https://a.espncdn.com/i/teamlogos/soccer/500/83.png"),
        FactionEntity("Arsenal", "https://a.espncdn.com/i/teamlogos/soccer/500/359.png"),
        FactionEntity("Manchester City", "https://a.espncdn.com/i/teamlogos/soccer/500/382.png"),
        FactionEntity("Liverpool", "https://a.espncdn.com/i/teamlogos/soccer/500/364.png"),
        FactionEntity("Chelsea", "https://a.espncdn.com/i/teamlogos/soccer/500/363.png"),
        FactionEntity("Manchester United", "https://a.espncdn.com/i/teamlogos/soccer/500/360.png"),
        FactionEntity("Bayern Munich", "https://a.espncdn.com/i/teamlogos/soccer/500/132.png"),
        FactionEntity("Borussia Dortmund", "https://a.espncdn.com/i/teamlogos/soccer/500/124.png"),
        FactionEntity("Bayer Leverkusen", "https://a.espncdn.com/i/teamlogos/soccer/500/131.png"),
        FactionEntity("PSG", "https://a.espncdn.com/i/teamlogos/soccer/500/160.png"),
        FactionEntity("Inter Milan", "https://a.espncdn.com/i/teamlogos/soccer/500/110.png"),
        FactionEntity("AC Milan", "https://a.espncdn.com/i/teamlogos/soccer/500/103.png"),
        FactionEntity("Juventus", "https://a.espncdn.com/i/teamlogos/soccer/500/111.png"),
        FactionEntity("Napoli", "https://a.espncdn.com/i/teamlogos/soccer/500/114.png"),
        FactionEntity("Atletico Madrid", "https://a.espncdn.com/i/teamlogos/soccer/500/1068.png"),
        // National Teams
        FactionEntity("Argentina", "https://flagcdn.com/w320/ar.png"),
        FactionEntity("France", "https://flagcdn.com/w320/fr.png"),
        FactionEntity("Brazil", "https://flagcdn.com/w320/br.png"),
        FactionEntity("England", "https://flagcdn.com/w320/gb-eng.png"),
        FactionEntity("Spain", "https://flagcdn.com/w320/es.png"),
        FactionEntity("Germany", "https://flagcdn.com/w320/de.png"),
        FactionEntity("Portugal", "https://flagcdn.com/w320/pt.png"),
        FactionEntity("Italy", "https://flagcdn.com/w320/it.png"),
        FactionEntity("Netherlands", "https://flagcdn.com/w320/nl.png"),
        FactionEntity("Belgium", "https://flagcdn.com/w320/be.png"),
        FactionEntity("USA", "https://flagcdn.com/w320/us.png")
    ).sortedBy { it.name }

    /**
     * Kept in the listed order, not sorted. Each image URL is generated from the name with its
     * spaces removed, so a name like "Ab Cd" gives the seed "AbCd".
     */
    val tekkenCharacters = listOf(
        "Jin Kazama", "Kazuya Mishima", "Heihachi Mishima", "King", "Paul Phoenix",
        "Marshall Law", "Nina Williams", "Yoshimitsu", "Hwoarang", "Ling Xiaoyu", "Bryan Fury"
    ).map {
        FactionEntity(
            name = it,
            imageUrl = "https://api.dicebear.com/7.x/adventurer/png?seed=${it.replace(" ", "")}"
        )
    }

    /**
     * Built the same way as the list above but with a different avatar style in the path. Only
     * spaces are removed, so a hyphenated name keeps its hyphen in the seed.
     */
    val mkCharacters = listOf(
        "Scorpion", "Sub-Zero", "Raiden", "Liu Kang", "Johnny Cage",
        "Sonya Blade", "Kitana", "Mileena", "Kung Lao", "Kano", "Reptile"
    ).map {
        FactionEntity(
            name = it,
            imageUrl = "https://api.dicebear.com/7.x/bottts/png?seed=${it.replace(" ", "")}"
        )
    }

    /**
     * Sorted by name like the football list, so the first entry is whichever name sorts lowest,
     * not the first one written.
     */
    val nbaTeams = listOf(
        FactionEntity("Los Angeles Lakers", "https://a.espncdn.com/i/teamlogos/nba/500/lal.png"),
        FactionEntity("Boston Celtics", "https://a.espncdn.com/i/teamlogos/nba/500/bos.png"),
        FactionEntity("Golden State Warriors", "https://a.espncdn.com/i/teamlogos/nba/500/gs.png"),
        FactionEntity("Chicago Bulls", "https://a.espncdn.com/i/teamlogos/nba/500/chi.png"),
        FactionEntity("Miami Heat", "https://a.espncdn.com/i/teamlogos/nba/500/mia.png"),
        FactionEntity("Denver Nuggets", "https://a.espncdn.com/i/teamlogos/nba/500/den.png"),
        FactionEntity("Milwaukee Bucks", "https://a.espncdn.com/i/teamlogos/nba/500/mil.png")
    ).sortedBy { it.name }

    // "EA" and "FC" count only when no letter stands beside them, so "Rocket League" and "UFC 5" don't.
    private val footballBrand = Regex("(?<![a-z])(EA|FC)(?![a-z])", RegexOption.IGNORE_CASE)

    /**
     * These are case-insensitive substring checks, apart from "EA" and "FC", which must stand apart
     * from other letters. Keep this set in step with the team branches of getFactionsForGame.
     */
    fun getFactionLabel(gameName: String): String {
        // A name that passes any of these tests yields "Team". Everything else, including an empty
        // or unrecognised game name, yields "Character".
        return if (footballBrand.containsMatchIn(gameName) ||
            gameName.contains("FIFA", ignoreCase = true) ||
            gameName.contains("PES", ignoreCase = true) ||
            gameName.contains("eFootball", ignoreCase = true) ||
            gameName.contains("NBA", ignoreCase = true)) {
            "Team"
        } else {
            "Character"
        }
    }

    fun getFactionsForGame(gameName: String): List<FactionEntity> {
        return when {
            // The branches are tried in order and the first true one wins, so a name that contains
            // both a football keyword and "NBA" gets the football list.
            footballBrand.containsMatchIn(gameName) ||
            gameName.contains("FIFA", ignoreCase = true) ||
            gameName.contains("PES", ignoreCase = true) ||
            gameName.contains("eFootball", ignoreCase = true) -> eafcTeams
            gameName.contains("Tekken", ignoreCase = true) -> tekkenCharacters
            // "MK" is a plain substring test, so it matches those two letters anywhere in the
            // name, unlike the regex used for EA and FC.
            gameName.contains("Mortal Kombat", ignoreCase = true) || 
            gameName.contains("MK", ignoreCase = true) -> mkCharacters
            // A name that matches no branch gets an empty list, which makes every lookup in
            // getLogoForFaction end with an empty string.
            gameName.contains("NBA", ignoreCase = true) -> nbaTeams
            else -> emptyList()
        }
    }

    /**
     * Returns an image URL for a faction name typed by the user. It returns "" when the faction
     * name is blank, when the game has no list or when nothing matches.
     */
    fun getLogoForFaction(gameName: String, factionName: String): String {
        if (factionName.isBlank()) return ""
        val factions = getFactionsForGame(gameName)
        
        // 1. Check for exact match
        var faction = factions.find { it.name.equals(factionName, ignoreCase = true) }
        // An exact, case-insensitive match with a non-blank URL returns at once. Otherwise the
        // looser search below runs.
        if (faction != null && faction.imageUrl.isNotBlank()) return faction.imageUrl

        // 2. Extract team name by removing symbols like ♦, ★, ☆, etc.
        val cleanFaction = factionName.replace(Regex("[^a-zA-Z0-9 ]"), "").trim()
        // The cleaning step drops every character other than ASCII letters, digits and spaces, so
        // "★★ Name" becomes "Name". If nothing is left, faction keeps the exact-match result from
        // step 1.
        if (cleanFaction.isNotBlank()) {
            faction = factions.find { 
                // Matches in either direction and takes the first entry in list order. A longer
                // input such as "Name FC" still matches "Name", and a short fragment that occurs
                // in several names returns whichever of them sorts first.
                cleanFaction.contains(it.name, ignoreCase = true) || it.name.contains(cleanFaction, ignoreCase = true) 
            }
        }
        // Both a null result and a match whose URL is blank come back as "".
        return faction?.imageUrl ?: ""
    }

    /**
     * Works independently of getFactionsForGame. It uses plain lowercase substring tests with no
     * word-boundary regex and falls back to a generic image for any name it does not recognise.
     */
    fun getCoverForGame(gameName: String): String {
        // The name is lowercased once here, so every pattern below must be written in lowercase to
        // match.
        val game = gameName.lowercase()
        // The first true branch wins, so "ea sports fc 25" returns at the first branch and never
        // reaches the later checks.
        return when {
            game.contains("ea sports fc") || game.contains("ea fc") || game.contains("fc 26") || game.contains("fc 25") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/2669320/header.jpg"
            game.contains("fifa") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/2669320/header.jpg"
            game.contains("efootball") || game.contains("pes") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1665460/header.jpg"
            game.contains("nba") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/2878980/header.jpg"
            game.contains("rocket league") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/252950/header.jpg"
            game.contains("tekken") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1778820/header.jpg"
            game.contains("mortal kombat") || game.contains("mk1") || game.contains("mk 1") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1971870/header.jpg"
            game.contains("street fighter") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1364780/header.jpg"
            // Reached only when no earlier branch matched, so a name that also contains an earlier
            // keyword gets that earlier cover.
            game.contains("ufc") -> "https://media.rawg.io/media/games/e27/e274b3ab88ba39e3cd4462ca21f5c760.jpg"
            game.contains("call of duty") || game.contains("black ops") || game.contains("bo6") || game.contains("bo7") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/2933620/header.jpg"
            game.contains("warzone") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/393380/header.jpg"
            game.contains("god of war") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1593500/header.jpg"
            game.contains("gta") || game.contains("grand theft auto") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/271590/header.jpg"
            game.contains("fortnite") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1735420/header.jpg"
            game.contains("minecraft") -> "https://shared.akamai.steamstatic.com/store_item_assets/steam/apps/1328670/header.jpg"
            else -> "https://images.unsplash.com/photo-1550745165-9bc0b252726f?w=800&auto=format&fit=crop"
        }
    }
}
