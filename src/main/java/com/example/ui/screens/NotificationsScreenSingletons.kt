/*
 * Holds fixed composable lambdas for the notifications screen: a bold title, plus back, clear-all
 * and delete icons. Each is built once as an object property and reads only string resources and
 * theme colours. Every icon takes its accessibility description from a string resource.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ClearAll
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.errorRed
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Shared, state-free composable lambdas used by the notifications screen. */
object NotificationsScreenSingletons {
  internal val titleText: @Composable () -> Unit = {
    Text(stringResource(R.string.notifications), fontWeight = FontWeight.Bold)
  }

  /**
   * The AutoMirrored arrow flips in right-to-left layouts, so it points the reading-direction way
   * back.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.back),
      tint = textPrimary
    )
  }

  internal val clearAllIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.ClearAll,
      contentDescription = stringResource(R.string.clear_all),
      tint = textSecondary
    )
  }

  /**
   * errorRed.copy(alpha = 0.7f) keeps the red's channels at 70% opacity. This property shares its
   * name with MatchesScreenSingletons.deleteIcon, so callers reach it through its own object name.
   */
  internal val deleteIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.Delete,
      contentDescription = stringResource(R.string.delete),
      modifier = Modifier.size(18.dp),
      tint = errorRed.copy(alpha = 0.7f)
    )
  }
}
