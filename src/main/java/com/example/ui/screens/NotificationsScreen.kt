/*
 * Shows the user's notifications as a pull-to-refresh list, with read and unread styling, per-item
 * delete and a clear-all action. All data comes from the view model's notifications flow, and
 * every action goes back through view-model calls. Taps, deletes, clear-all and refresh change the
 * screen only when that flow emits a new list. The only local state is the refresh indicator flag.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.ui.components.LocoEmptyState
import com.example.ui.components.LocoSectionHeader
import com.example.ui.theme.appIconNavy
import com.example.ui.theme.borderSubtle
import com.example.ui.theme.brandBlue
import com.example.ui.theme.brandBlueLight
import com.example.ui.theme.surfaceDark
import com.example.ui.theme.surfaceDarkAlt
import com.example.ui.theme.textDim
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.LocoViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Collects the notifications on the lifecycle and derives the unread count from them. The top bar
 * offers back navigation and, when there is anything to clear, a clear-all button. The body shows
 * either an empty state or a header and a lazy list of cards.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    viewModel: LocoViewModel,
    navController: NavController
) {
    // collectAsStateWithLifecycle only gathers values while the lifecycle is at least STARTED, so
    // the list is kept current while the screen is visible.
    val notifications by viewModel.notifications.collectAsStateWithLifecycle()
    // Recomputed on each recomposition from the current list; for example, 5 notifications with 2
    // marked read gives 3.
    val unreadCount = notifications.count { !it.isRead }
    // Plain remember, not rememberSaveable, so a configuration change resets the flag to false. It
    // is set to true in onRefresh and goes back to false only when the view model invokes the
    // completion callback.
    var isRefreshing by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.notifications_title), fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    if (notifications.isNotEmpty()) {
                        // Shown only while the list is non-empty, so clear-all cannot be triggered
                        // on an empty screen. The test tag lets UI tests find the button.
                        IconButton(
                            onClick = { viewModel.clearAllNotifications() },
                            modifier = Modifier.testTag("clear_all_notifications")
                        ) {
                            Icon(Icons.Default.DeleteSweep, contentDescription = "Clear all")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = appIconNavy, titleContentColor = textPrimary)
            )
        },
        containerColor = appIconNavy
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = isRefreshing,
            onRefresh = {
                isRefreshing = true
                viewModel.refreshNotificationsFromSupabase {
                    // Writing this state recomposes PullToRefreshBox, which hides the refresh
                    // indicator.
                    isRefreshing = false
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Horizontal padding here is shared by the empty state, the section header and the
            // list.
            Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // Emptiness is checked on the collected list, so the empty state also appears
                // after clear-all once the flow emits an empty list.
                if (notifications.isEmpty()) {
                    LocoEmptyState(
                        icon = Icons.Filled.Notifications,
                        title = stringResource(R.string.no_notifications),
                        subtitle = stringResource(R.string.notifications_empty_desc)
                    )
                } else {
                    // The action text is built inline rather than from a string resource; 3 unread
                    // items show "3 unread".
                    LocoSectionHeader(title = stringResource(R.string.recent_alerts), action = "$unreadCount unread", modifier = Modifier.padding(vertical = 12.dp))
                    // Sits below the header in the Column and fills the remaining height; cards
                    // are separated by 8dp.
                    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // No key is given, so items are identified by position. The type string
                        // picks the emoji, and any type not listed, including an unknown one,
                        // falls back to the bell.
                        items(notifications) { notification ->
                            val emoji = when (notification.type) {
                                "number_1" -> "👑"
                                "top_10" -> "🎉"
                                "badge" -> "🎖️"
                                "streak" -> "🔥"
                                else -> "🔔"
                            }
                            // Unread cards get an 8% brand-blue fill and a 30% brand-blue border,
                            // while read cards use the plain surface colours. clickable comes
                            // before padding, so the whole padded card is the tap target. The
                            // empty result lambda means the tap gives no feedback of its own.
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .background(if (notification.isRead) surfaceDark else brandBlue.copy(alpha = 0.08f), RoundedCornerShape(14.dp))
                                    .border(1.dp, if (notification.isRead) borderSubtle else brandBlue.copy(alpha = 0.3f), RoundedCornerShape(14.dp))
                                    // Tapping an unread notification marks it as read
                                    .clickable { if (!notification.isRead) viewModel.markNotificationAsReadWithResult(notification.id) { } }
                                    .padding(14.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // A 44dp circular badge that holds the type emoji.
                                Box(modifier = Modifier.size(44.dp).background(surfaceDarkAlt, CircleShape), contentAlignment = Alignment.Center) { Text(emoji, fontSize = 20.sp) }
                                // weight(1f) gives the text column all the width left between the
                                // badge and the delete button.
                                Column(modifier = Modifier.weight(1f)) {
                                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                        Text(notification.title, color = if (notification.isRead) textPrimary else brandBlueLight, fontSize = 14.sp, fontWeight = if (notification.isRead) FontWeight.Medium else FontWeight.Bold)
                                        // The 8dp blue dot appears only for unread items, beside
                                        // the title on the row's far edge.
                                        if (!notification.isRead) Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(brandBlue))
                                    }
                                    Spacer(modifier = Modifier.height(2.dp))
                                    Text(notification.message, color = textSecondary, fontSize = 13.sp)
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // A new SimpleDateFormat is built for each item on every
                                    // composition, using the device locale and default time zone.
                                    // For example, 2:05 PM on 3 March shows as "Mar 03 • 02:05 PM"
                                    // in an English locale.
                                    Text(
                                        text = SimpleDateFormat("MMM dd • hh:mm a", Locale.getDefault()).format(Date(notification.timestampMs)),
                                        color = textDim, fontSize = 11.sp
                                    )
                                }
                                // Delete is offered for both read and unread items and passes the
                                // whole notification object. Its result callback is empty, so the
                                // card disappears only when the flow drops it.
                                IconButton(
                                    onClick = { viewModel.deleteNotificationWithResult(notification) { } }
                                ) {
                                    Icon(Icons.Default.Close, contentDescription = "Delete", tint = textSecondary, modifier = Modifier.size(18.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
