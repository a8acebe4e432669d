package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveGreen
import com.example.ui.theme.surfaceDarkAlt
import com.example.ui.theme.surfaceElevated
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * One 1-v-1 result: both players with their team or character, the score in the middle, and the
 * game and date above. p1IsWinner null means a draw or no winner, so neither side is highlighted.
 * Edit and delete icons show only when their callbacks are given.
 */
@Composable
fun CompetitiveMatchCard(
    player1Name: String,
    player2Name: String,
    p1Icon: String? = null,
    p2Icon: String? = null,
    score1: Int,
    score2: Int,
    gameName: String,
    formattedDate: String,
    p1IsWinner: Boolean? = null,
    p1FactionIcon: String = "",
    p1FactionName: String = "",
    p2FactionIcon: String = "",
    p2FactionName: String = "",
    onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The card takes the full width it is given. The border and rounded corners come from the
    // Surface.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = surfaceElevated,
        border = BorderStroke(1.dp, borderSubtle)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the game name has weight, so the date and the icons keep their size and a
                // long name is cut with an ellipsis.
                Text(gameName.uppercase(), color = brandBlueLight, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(formattedDate, color = textDim, fontSize = 10.sp)
                if (onEdit != null) {
                    // A 28 dp touch target holding a 16 dp icon keeps the header row short.
                    IconButton(onClick = onEdit, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Filled.Edit, contentDescription = "Edit", tint = textSecondary, modifier = Modifier.size(16.dp))
                    }
                }
                if (onDelete != null) {
                    IconButton(onClick = onDelete, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = textSecondary, modifier = Modifier.size(16.dp))
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Comparing with == true and == false means a null p1IsWinner highlights neither
                // side.
                MatchSide(player1Name, p1Icon, p1FactionIcon, p1FactionName, p1IsWinner == true, Alignment.Start, Modifier.weight(1f))
                // Each side has weight 1, so the score stays centred however long the names are.
                Text(
                    "$score1 - $score2",
                    color = textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
                MatchSide(player2Name, p2Icon, p2FactionIcon, p2FactionName, p1IsWinner == false, Alignment.End, Modifier.weight(1f))
            }
        }
    }
}

// One player's half of the match card; the winner's name is shown in green.
@Composable
private fun MatchSide(
    name: String,
    icon: String?,
    factionIcon: String,
    factionName: String,
    isWinner: Boolean,
    alignment: Alignment.Horizontal,
    modifier: Modifier
) {
    Column(modifier = modifier, horizontalAlignment = alignment) {
        // The 36 dp circle is drawn even when it has no content, so both sides keep the same
        // height.
        Box(
            modifier = Modifier.size(36.dp).clip(CircleShape).background(surfaceDarkAlt),
            contentAlignment = Alignment.Center
        ) {
            // A faction logo wins over the initials; with neither the circle stays empty.
            if (factionIcon.isNotBlank()) {
                // The faction name is reused as the image description, so a blank name gives a
                // blank description.
                AsyncImage(model = factionIcon, contentDescription = factionName, modifier = Modifier.fillMaxSize())
            } else if (icon != null) {
                Text(icon, color = brandBlueLight, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        Spacer(Modifier.height(4.dp))
        // A long name is cut to one line with an ellipsis and never wraps.
        Text(name, color = if (isWinner) competitiveGreen else textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The faction line appears only when there is a name, so a side without one is a line
        // shorter.
        if (factionName.isNotBlank()) {
            Text(factionName, color = textSecondary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Rounded filter chip; the selected one is filled with brand blue. */
@Composable
fun PremiumChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null
) {
    // The whole chip is clickable, and the selected chip's border matches its fill so no outline
    // shows.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        color = if (isSelected) brandBlue else surfaceElevated,
        border = BorderStroke(1.dp, if (isSelected) brandBlue else borderSubtle)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            if (icon != null) {
                // The icon is decorative, and the label carries its meaning.
                Icon(icon, contentDescription = null, tint = if (isSelected) textPrimary else brandBlueLight, modifier = Modifier.size(14.dp))
            }
            Text(label, color = if (isSelected) textPrimary else textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Centered empty state with an optional action button (shown only with both text and action). */
@Composable
fun PremiumEmptyState(
    icon: ImageVector,
    title: String,
    message: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.size(80.dp).clip(CircleShape).background(brandBlue.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = brandBlueLight, modifier = Modifier.size(40.dp))
        }
        Spacer(Modifier.height(16.dp))
        Text(title, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(6.dp))
        Text(message, color = textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
        // Passing only one of actionText or onAction shows no button.
        if (actionText != null && onAction != null) {
            Spacer(Modifier.height(20.dp))
            Button(onClick = onAction, colors = ButtonDefaults.buttonColors(containerColor = brandBlue), shape = RoundedCornerShape(12.dp)) {
                Text(actionText)
            }
        }
    }
}

/** Small upper-case section title with an optional note at the right. */
@Composable
fun LocoSectionHeader(title: String, action: String? = null, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The title takes all the width left over, which pushes the note to the right edge.
        Text(title.uppercase(), color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp, modifier = Modifier.weight(1f))
        if (action != null) {
            Text(action, color = brandBlueLight, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Full-size empty state without an action. */
@Composable
fun LocoEmptyState(icon: ImageVector, title: String, subtitle: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(icon, contentDescription = null, tint = textDim, modifier = Modifier.size(56.dp))
        Spacer(Modifier.height(12.dp))
        Text(title, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(4.dp))
        Text(subtitle, color = textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}

/**
 * Round badge medallion with the initials of the badge name, in the badge colour; a locked badge
 * is drawn greyed out.
 */
@Composable
fun BadgeArtwork(name: String, color: Color, unlocked: Boolean, modifier: Modifier = Modifier) {
    // A locked badge keeps its shape but every colour turns to textDim.
    val tint = if (unlocked) color else textDim
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(Brush.radialGradient(listOf(tint.copy(alpha = 0.45f), tint.copy(alpha = 0.12f))))
            .border(2.dp, tint.copy(alpha = if (unlocked) 0.9f else 0.4f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Up to two initials come from the words split on spaces. Example: "Golden Boot Award"
        // gives "GB". Blank pieces from repeated spaces are dropped, and an empty name shows no
        // text.
        Text(
            name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() },
            color = if (unlocked) textPrimary else textDim,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black
        )
    }
}
