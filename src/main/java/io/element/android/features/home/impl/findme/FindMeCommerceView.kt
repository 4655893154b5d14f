package io.element.android.features.home.impl.findme

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/** Rows of look-ahead before the end of a feed at which more items are loaded. */
private const val FINDME_LOAD_AHEAD_ROWS = 3

/** Listing category values. */
private val FINDME_LISTING_CATEGORIES = listOf("food", "crafts", "services", "transport", "lodging", "other")

/**
 * Needs a composition because it reads string resources. The when has no else branch, so a new
 * FindMeWingTab entry won't compile until it gets a label here.
 */
@Composable
fun FindMeWingTab.label(): String = when (this) {
    FindMeWingTab.Map -> stringResource(R.string.screen_findme_tab_map)
    FindMeWingTab.Souk -> stringResource(R.string.screen_findme_tab_souk)
    FindMeWingTab.Hosts -> stringResource(R.string.screen_findme_tab_hosts)
    FindMeWingTab.Events -> stringResource(R.string.screen_findme_tab_events)
    FindMeWingTab.Orders -> stringResource(R.string.screen_findme_tab_orders)
    FindMeWingTab.Inbox -> stringResource(R.string.screen_findme_tab_inbox)
}

@Composable
fun FindMeTabChips(selected: FindMeWingTab, onSelect: (FindMeWingTab) -> Unit, modifier: Modifier = Modifier) {
    // Horizontally scrollable row with one chip per tab.
    Row(
        modifier = modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips follow the enum's declaration order, and exactly one matches selected.
        FindMeWingTab.entries.forEach { tab ->
            val onClick = remember(onSelect, tab) {
                { onSelect(tab) }
            }
            // The click lambda is remembered per onSelect and tab, so the chip gets the same
            // instance across recompositions until either changes.
            FindMeChip(
                text = tab.label(),
                selected = tab == selected,
                onClick = onClick,
            )
        }
    }
}

@Composable
fun FindMeChip(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Remembered so the same shape instance is reused across recompositions.
    val shape = remember { TashabookChamferShape(cornerRadius = 10.dp) }
    // Clip comes before clickable so the touch area and ripple follow the chamfered outline, not
    // the bounding box.
    Surface(
        modifier = modifier.clip(shape).clickable(onClick = onClick),
        shape = shape,
        color = if (selected) ElementTheme.colors.bgSubtlePrimary else ElementTheme.colors.bgSubtleSecondary,
    ) {
        // A single line keeps every chip the same height in the row.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = ElementTheme.typography.fontBodyMdMedium,
            color = if (selected) ElementTheme.colors.textActionAccent else ElementTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}
