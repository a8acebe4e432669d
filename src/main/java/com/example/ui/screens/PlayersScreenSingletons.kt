package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary

/**
 * Composable lambdas from the Players Screen
 */
object PlayersScreenSingletons {
    /**
     * Title text for the players screen top bar
     */
    internal val titleText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.players_roster),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Top app bar for the players screen
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val topBar: @Composable () -> Unit = {
        TopAppBar(
            title = titleText,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = appIconNavy,
                titleContentColor = textPrimary
            )
        )
    }

    /**
     * Cancel button label in the players screen
     */
    internal val addPlayerCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel), color = textPrimary)
    }

    /**
     * Full name label in the players screen
     */
    internal val fullNameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.full_name))
    }

    /**
     * Full name hint text in the players screen
     */
    internal val fullNamePlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.enter_full_name), color = textDim)
    }

    /**
     * Gamer tag label in the players screen
     */
    internal val nicknameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.gamertag_nickname))
    }

    /**
     * Gamer tag hint text in the players screen
     */
    internal val nicknamePlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.enter_nickname), color = textDim)
    }

    /**
     * Delete button label in the players screen
     */
    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }

    /**
     * Cancel button label in the players screen
     */
    internal val deletePlayerCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel), color = textPrimary)
    }

    /**
     * Warning icon composable for delete action in the players screen
     */
    internal val warningIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Warning, contentDescription = null, tint = competitiveRed)
    }

    /**
     * Title for delete action in the players screen
     */
    internal val deletePlayerTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_player))
    }

    /**
     * Icon composable for the players screen
     */
    internal val personIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Person,
            contentDescription = null,
            modifier = Modifier.padding(14.dp),
            tint = brandBlueLight
        )
    }
}
