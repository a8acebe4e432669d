/*
 * Holds fixed composable lambdas for the matches screen's icons, button labels, dialog title and
 * list spacer, each created once as an object property so that callers can pass the same instance
 * rather than a new lambda at each call site. None of them holds state; they read only string
 * resources and theme colours. Lambdas with a LazyItemScope or RowScope receiver fit only slots
 * that declare that scope.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.R
import com.example.ui.theme.competitiveRed
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Shared, state-free composable lambdas used by the matches screen. */
object MatchesScreenSingletons {
  /**
   * The accessibility description comes from the record_match string resource.
   */
  internal val recordMatchIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.record_match))
  }

  /**
   * The LazyItemScope receiver lets this be passed directly as a lazy list item's content, adding
   * 16 dp of empty space.
   */
  internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
  }

  internal val deleteLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete))
  }

  /**
   * It is tinted textPrimary, while deleteLabel keeps the colour supplied by its enclosing
   * content.
   */
  internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel), color = textPrimary)
  }

  /**
   * A null contentDescription marks the icon as decorative, so accessibility services skip it.
   */
  internal val warningIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Warning, contentDescription = null, tint = competitiveRed)
  }

  internal val deleteMatchTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.delete_match))
  }

  /**
   * At 18 dp it is smaller than the 24 dp Material icon default.
   */
  internal val editIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.Edit,
      contentDescription = "Edit",
      modifier = Modifier.size(18.dp),
      tint = textSecondary
    )
  }

  /**
   * It is sized and tinted like editIcon so the two can sit side by side.
   */
  internal val deleteIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.Delete,
      contentDescription = "Delete",
      modifier = Modifier.size(18.dp),
      tint = textSecondary
    )
  }
}
