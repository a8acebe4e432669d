/*
 * Builds a fixed, scrolling explanation of the reputation score and badge tiers as composable
 * lambdas stored once in an object, so each slot receives the same lambda instance rather than a
 * new one. The `content` lambda is the Scaffold body: a LazyColumn that emits six items in a fixed
 * order, namely intro card, formula card, tiers heading, tier cards, anti-cheat card and bottom
 * spacer. Each card lambda wraps a Surface whose content slot is another lambda from this object,
 * so text and framing are split into pairs. Nothing here holds state or computes a score, and
 * every number shown is literal text.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.ReputationBadge
import com.example.ui.components.BadgeArtwork
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveCyan
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.competitiveOrange
import com.example.ui.theme.goldSubtle
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

// Shared composable lambdas of the reputation explanation screen.
object ReputationMathScreenSingletons {
  // Top bar title.
  internal val titleText: @Composable () -> Unit = {
    Text("Reputation System", fontWeight = FontWeight.Bold)
  }

  // Top bar back icon.
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint =     textPrimary)
  }

  /**
   * Slot content for introCard; the Surface adds no padding, so the 18.dp here is the card's only
   * inner margin.
   */
  internal val introText: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(18.dp)) {
      Text("How Does Reputation Work?", color =     textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.height(8.dp))
      // Describes the scoring rules in prose only; nothing in this object checks them, so the
      // wording must be kept in line with the real rules by hand.
      Text("Every player earns a Competitive Score based on how they play — not just how many matches they've had. Badges unlock automatically when you cross both the score threshold and a set of quality gates. That means you can't buy your way to Legend by spamming weak opponents — you have to genuinely compete.", color =     textSecondary, fontSize = 13.sp, lineHeight = 19.sp)
    }
  }

  /**
   * The LazyItemScope receiver lets this lambda be passed straight to item(content = ...) in the
   * list below.
   */
  internal val introCard: @Composable LazyItemScope.() -> Unit = {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color =   surfaceElevated, content = introText)
  }

  /**
   * The 1,200 figure is a literal and is not derived from the rows in formulaContent, so it must
   * be edited by hand if any cap changes.
   */
  internal val maxScoreText: @Composable () -> Unit = {
    Text("Max possible score: 1,200", modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp), color =   brandBlueLight, fontSize = 12.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Five ScoreComponentRow entries, one per score component, alternate with dividers whose 8.dp
   * vertical padding provides the gap between rows.
   */
  internal val formulaContent: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(18.dp)) {
      Text("The Score Formula", color =   textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.height(10.dp))
      ScoreComponentRow(label = "Activity", formula = "Matches played × 4  (max 120)", description = "Shows up, plays the game. Capped so pure grinding won't carry you.", color =   competitiveCyan)
      HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = borderSubtle)
      // The floor keeps this component from going negative; for example 2 wins, 0 draws and 20
      // losses gives 28 − 40, which is shown as floored to 0.
      ScoreComponentRow(label = "Results", formula = "Win ×14 + Draw ×4 − Loss ×2  (floor 0)", description = "Wins matter most. Draws still count. Losses sting a little — not devastatingly.", color =   competitiveGreen)
      HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = borderSubtle)
      // A step table rather than a formula: a 57% win rate falls in the 55% band and is shown as
      // worth 70 points.
      ScoreComponentRow(label = "Win Rate", formula = "45% → 20 pts · 50% → 40 · 55% → 70 · 60% → 100 · 65%+ → 130", description = "Quality over quantity. Consistently winning more than you lose jumps the score significantly.", color =   brandBlueLight)
      HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = borderSubtle)
      ScoreComponentRow(label = "Streak", formula = "Best streak × 12  (max 72)", description = "Hot runs reward peak form. A 3-streak is meaningful, a 6-streak is elite.", color =   competitiveOrange)
      HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = borderSubtle)
      // Embedded line breaks put the three consistency tiers on separate lines inside the single
      // formula string.
      ScoreComponentRow(label = "Consistency", formula = "20+ games & 52%+ win rate → 40\n40+ games & 56%+ → 65\n60+ games & 60%+ → 90", description = "The hardest points to earn. Proving you're good over a long run is what separates tiers.", color =     goldSubtle)
      Spacer(Modifier.height(8.dp))
      // This Surface has no width modifier, so the highlighted box wraps just the max-score text
      // instead of spanning the card.
      Surface(shape = RoundedCornerShape(10.dp), color = brandBlue.copy(alpha = 0.12f), border = BorderStroke(1.dp, brandBlue.copy(alpha = 0.3f)), content = maxScoreText)
    }
  }

  /**
   * Same framing as introCard, hosting formulaContent.
   */
  internal val formulaCard: @Composable LazyItemScope.() -> Unit = {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color =   surfaceElevated, content = formulaContent)
  }

  internal val tiersHeading: @Composable LazyItemScope.() -> Unit = {
    Text("Badge Tiers & Requirements", color =     textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Tier data is listed in rising scoreNeeded order, from 80 to 980, and this list order is the
   * display order; the list is rebuilt each time this lambda is composed.
   */
  internal val tierCards: @Composable LazyItemScope.() -> Unit = {
    val list: List<BadgeTierInfo> = listOf<BadgeTierInfo>(BadgeTierInfo(badge = ReputationBadge.BronzeWarrior, scoreNeeded = 80, plain = "Play at least 8 matches and win 2 of them with a positive record.", whyHard = "Easy entry — just show up and compete seriously."), BadgeTierInfo(badge = ReputationBadge.SilverWarrior, scoreNeeded = 180, plain = "18+ matches, 7+ wins, and keeping a 45%+ win rate.", whyHard = "You need a sustained period of playing, not just a lucky run."), BadgeTierInfo(badge = ReputationBadge.GoldWarrior, scoreNeeded = 320, plain = "30+ matches, 14+ wins, hitting at least 50% win rate.", whyHard = "Breaking even on wins isn't enough — you need volume AND quality."), BadgeTierInfo(badge = ReputationBadge.EliteCompetitor, scoreNeeded = 500, plain = "45+ matches, 24 wins, 54%+ win rate, and a streak of 3 in a row at some point.", whyHard = "Getting here means you're consistently better than most of the lounge."), BadgeTierInfo(badge = ReputationBadge.Champion, scoreNeeded = 740, plain = "65+ matches, 36 wins, 58%+ win rate, and a 4-match win streak.", whyHard = "Few players will reach this. It requires sustained excellence over a long period."), BadgeTierInfo(badge = ReputationBadge.Legend, scoreNeeded = 980, plain = "85+ matches, 50 wins, 62%+ win rate, and a 5-match win streak.", whyHard = "This is the top. True mastery — not a lucky month, but a body of work."))
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
      // A plain loop inside a Column rather than separate lazy items, so all six tier cards form
      // one LazyColumn item and are composed together.
      for (info in list) {
        // Fill and border are derived from the badge's own color, at alpha 0.08 and 0.35, so each
        // card is tinted to match its badge.
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = info.badge.color.copy(alpha = 0.08f), border = BorderStroke(1.dp, info.badge.color.copy(alpha = 0.35f))) {
          Row(modifier = Modifier.padding(14.dp)) {
            // Passed unlocked = true for every tier because this is a reference list, not the
            // player's own progress.
            BadgeArtwork(name = info.badge.name, color = info.badge.color, unlocked = true, modifier = Modifier.size(48.dp))
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width is left after the 48.dp artwork and
            // the 12.dp spacer.
            Column(modifier = Modifier.weight(1f)) {
              // SpaceBetween pushes the score pill to the right edge, opposite the badge name.
              Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(info.badge.name, color = info.badge.color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Surface(shape = RoundedCornerShape(20.dp), color = info.badge.color.copy(alpha = 0.18f)) {
                  // Renders the threshold with a plus sign; for example, scoreNeeded 320 reads
                  // "320+ pts".
                  Text("${info.scoreNeeded}+ pts", modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = info.badge.color, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
              }
              Spacer(Modifier.height(4.dp))
              // The plain-language requirement sits directly under the name row.
              Text(info.plain, color = textSecondary, fontSize = 12.sp, lineHeight = 17.sp)
              Spacer(Modifier.height(4.dp))
              // The difficulty note uses a dimmer color and smaller size so it reads as secondary
              // to the requirement above it.
              Text(info.whyHard, color = textDim, fontSize = 11.sp, lineHeight = 15.sp)
            }
          }
        }
      }
    }
  }

  /**
   * Slot content for antiCheatCard; the padding sits here because the Surface adds none.
   */
  internal val antiCheatText: @Composable () -> Unit = {
    Column(modifier = Modifier.padding(16.dp)) {
      Text("Why Can't I Cheat The System?", color =         textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.height(6.dp))
      // Fixed prose; like the intro, it only describes the multi-gate checks and does not perform
      // them.
      Text("Every badge checks score + matches + wins + win rate + streak simultaneously. If you inflate wins by only playing weak opponents, your win rate gates still require a decent baseline. If you play a huge volume with poor results, the win rate and streak gates block you. You have to actually perform well over time.", color =         textSecondary, fontSize = 12.sp, lineHeight = 18.sp)
    }
  }

  /**
   * Unlike the intro and formula cards, this one adds a subtle border and uses a 14.dp corner
   * radius to match the tier cards.
   */
  internal val antiCheatCard: @Composable LazyItemScope.() -> Unit = {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color =   surfaceElevated, border = BorderStroke(1.dp, borderSubtle), content = antiCheatText)
  }

  /**
   * Extra space after the last card so it is not flush with the bottom edge when the list is
   * scrolled to the end.
   */
  internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(32.dp))
  }

  // Scaffold body: the scrolling list of explanation cards.
  internal val content: @Composable (PaddingValues) -> Unit = { innerPadding: PaddingValues ->
    LazyColumn(modifier = Modifier.padding(innerPadding).fillMaxSize().background(    appIconNavy), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
      // Item order here is the on-screen order; spacedBy(14.dp) separates the items and the 16.dp
      // contentPadding surrounds the whole list.
      item(content = introCard)
      item(content = formulaCard)
      item(content = tiersHeading)
      // All tier cards arrive as this single item, because tierCards lays them out in its own
      // Column.
      item(content = tierCards)
      item(content = antiCheatCard)
      // Trailing spacer item; removing it leaves the anti-cheat card against the bottom inset.
      item(content = bottomSpacer)
    }
  }
}
