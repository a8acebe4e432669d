/*
 * Holds fixed composable lambdas as shared singleton values for a dashboard screen and a game
 * detail screen, so callers pass the same lambda object to icon, label and list-item slots instead
 * of creating a new one at each call. Each lambda resolves its text through stringResource when it
 * composes, so the text follows the current locale, and it takes its colors from the theme values.
 * The receiver type of each lambda matches the slot it can fill: BoxScope, RowScope, LazyItemScope
 * or none.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

internal object DashboardScreenNewSingletons {
    /**
     * The BoxScope receiver restricts this lambda to slots typed as BoxScope content.
     */
    val notificationsIcon: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Notifications,
            contentDescription = stringResource(R.string.notifications),
            tint = textPrimary
        )
    }
    val settingsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Settings,
            contentDescription = stringResource(R.string.settings),
            tint = textPrimary
        )
    }
    /**
     * The RowScope receiver lets it fill a row-scoped content slot.
     */
    val setUpProfileLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.set_up_profile))
    }
    val noMatchHistoryText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_match_history),
            modifier = Modifier.padding(16.dp),
            color = textSecondary
        )
    }
    /**
     * Adds 24 dp of blank vertical space as a lazy list item of its own.
     */
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }
    /**
     * The null contentDescription marks the icon as decorative, so accessibility services skip it,
     * and the Box centers the 40 dp icon.
     */
    val storeIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.Store,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = brandBlueLight
            )
        }
    }
}

internal object GameDetailScreenSingletons {
    /**
     * The AutoMirrored arrow flips in right-to-left layouts, so it keeps pointing toward the start
     * edge.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
            tint = textPrimary
        )
    }
    /**
     * Passes a localized title and subtitle to GameSectionHeader.
     */
    val topPlayersHeader: @Composable LazyItemScope.() -> Unit = {
        GameSectionHeader(
            title = stringResource(R.string.top_players),
            subtitle = stringResource(R.string.by_wins_in_game)
        )
    }
    /**
     * Unlike noMatchHistoryText, this text adds no 16 dp padding.
     */
    val noPlayerStatsText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_player_stats),
            color = textSecondary
        )
    }
    val noMatchesForGameText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_matches_for_game),
            color = textSecondary
        )
    }
}
