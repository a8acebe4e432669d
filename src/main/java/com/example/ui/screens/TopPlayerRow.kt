/*
 * Renders one PlayerStats entry as a card row. It has a round badge with initials on the left, the
 * nickname over the real name in the middle, and wins over matches played aligned to the right.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.PlayerStats
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.surfaceDarkAlt
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** One row of a game's top players: initials, nickname and name, then wins out of matches played. */
@Composable
internal fun TopPlayerRow(stats: PlayerStats) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = surfaceElevated) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(36.dp).clip(CircleShape).background(surfaceDarkAlt),
                contentAlignment = Alignment.Center
            ) {
                // Initials are the nickname's first two characters in upper case, so "neo" shows
                // "NE". A one-character nickname shows one letter, and a blank one leaves the
                // circle empty.
                Text(stats.nickname.take(2).uppercase(), color = brandBlueLight, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(12.dp))
            // The weight makes this column take all the leftover width, which pushes the stats
            // column to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(stats.nickname, color = textPrimary, fontWeight = FontWeight.Bold)
                Text(stats.name, color = textSecondary, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // Raw counts, not a ratio: 7 wins in 10 matches shows "7 W" over "10 played".
                Text("${stats.wins} W", color = competitiveGreen, fontWeight = FontWeight.Bold)
                Text("${stats.matchesPlayed} played", color = textSecondary, fontSize = 12.sp)
            }
        }
    }
}
