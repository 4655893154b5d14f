/*
 * Draws the home screen: a settings button on top, a bottom bar of tabs, and the selected tab's
 * content between them. The chats tab lists rooms or shows an empty message, the spaces tab lists
 * spaces, and the gate tab draws whatever content the caller passes in. Row and space clicks both
 * go through wrappers built from the one onRoomClick.
 */
package io.element.android.features.home.impl

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.ui.strings.R as CommonStrings

/**
 * Declaration order is the order of the bottom bar.
 */
enum class HomeTab(@StringRes val title: Int) {
    Chats(R.string.screen_home_tab_chats),
    Gate(R.string.screen_home_tab_gate),
    Spaces(R.string.screen_home_tab_spaces),
}

@Composable
fun HomeView(
    rooms: List<RoomListRoomSummary>,
    spaces: List<RoomInfo>,
    initialTab: HomeTab,
    onRoomClick: (RoomId) -> Unit,
    onSettingsClick: () -> Unit,
    gateContent: @Composable (PaddingValues) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Saved across configuration changes, and reset to initialTab whenever that value changes.
    var tab by rememberSaveable(initialTab) { mutableStateOf(initialTab) }
    // Both wrappers are built from the same onRoomClick and rebuilt only when it changes.
    val onRoomRowClick = remember(onRoomClick) { HomeScaffoldRoomClick(onRoomClick) }
    val onSpaceClick = remember(onRoomClick) { HomeScaffoldSpaceClick(onRoomClick) }
    Scaffold(
        modifier = modifier,
        topBar = {
            Box(Modifier.fillMaxWidth().statusBarsPadding(), contentAlignment = Alignment.CenterEnd) {
                IconButton(onClick = onSettingsClick) {
                    // The settings button shows the profile icon, labelled with the common
                    // settings string.
                    Icon(CompoundIcons.UserProfile(), stringResource(CommonStrings.string.common_settings))
                }
            }
        },
        bottomBar = {
            NavigationBar {
                // One item per tab, in declaration order, with no icon.
                HomeTab.entries.forEach {
                    // Selected and unselected labels use the same colour.
                    NavigationBarItem(
                        selected = tab == it,
                        onClick = { tab = it },
                        icon = {},
                        label = { Text(stringResource(it.title)) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedTextColor = ElementTheme.colors.textPrimaryOnSolidPrimary,
                            unselectedTextColor = ElementTheme.colors.textPrimaryOnSolidPrimary,
                        ),
                    )
                }
            }
        },
    ) { padding ->
        when (tab) {
            // Only Chats has an empty state; an empty spaces list shows a blank screen.
            HomeTab.Chats -> if (rooms.isEmpty()) {
                Column(Modifier.fillMaxSize().padding(padding).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.screen_roomlist_empty_title))
                    Text(stringResource(R.string.screen_roomlist_empty_message))
                }
            } else {
                // Rows pass the whole summary to the wrapper, whereas spaces pass only their id.
                RowList(rooms, padding, { it.name }) { onRoomRowClick(it) }
            }
            // The padding goes to the gate content to apply, not to the Box.
            HomeTab.Gate -> Box(Modifier.fillMaxSize()) { gateContent(padding) }
            // A space without a name shows its id.
            HomeTab.Spaces -> RowList(spaces, padding, { it.name ?: it.id.value }) { onSpaceClick(it.id) }
        }
    }
}

@Composable
private fun <T> RowList(items: List<T>, padding: PaddingValues, name: (T) -> String, onClick: (T) -> Unit) {
    // Padding goes in as content padding, so the first and last rows clear the bars while the list
    // still scrolls beneath them.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
        // Items have no keys, so rows are tracked by position.
        items(items) {
            Text(name(it), Modifier.fillMaxWidth().clickable { onClick(it) }.padding(16.dp))
        }
    }
}
