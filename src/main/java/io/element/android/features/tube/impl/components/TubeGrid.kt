/*
 * Lays out the cards in an adaptive lazy grid and watches the scroll position to ask for more. A
 * derived flag turns true when the last laid-out item is visible. An effect keyed on that flag and
 * on the item count then calls onLoadMore, unless a load is already running.
 */
package io.element.android.features.tube.impl.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.features.tube.impl.model.TubeVideoCard as TubeVideoCardModel

/**
 * Grid of video cards. Reaching the last card asks for the next page through onLoadMore, and a
 * spinner closes the grid while isLoadingMore.
 */
@Composable
fun TubeGrid(
    items: List<TubeVideoCardModel>,
    isLoadingMore: Boolean,
    onVideoClick: (String) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    val gridState = rememberLazyGridState()
    // derivedStateOf recomputes on every scroll but notifies readers only when the boolean flips.
    // The total count includes the spinner item while it shows, so with 20 cards and no spinner
    // the flag needs index 19 to be visible.
    val atEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
    }
    // Keying on items.size reruns the check when a page arrives while the grid is still at the
    // end, so a short page leads straight to the next one. isLoadingMore is not a key, so a change
    // in it alone does not rerun the check.
    LaunchedEffect(atEnd, items.size) {
        if (atEnd && !isLoadingMore) onLoadMore()
    }
    // Adaptive(160.dp) fits as many columns of at least 160dp as the width allows: 360dp with 12dp
    // spacing gives two.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(160.dp),
        modifier = modifier.fillMaxSize(),
        state = gridState,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Ids serve as item keys and must be unique in the list.
        items(items, key = { it.id }) { video ->
            TubeVideoCard(video = video, onClick = onVideoClick)
        }
        if (isLoadingMore) {
            // The item spans the whole line and has a fixed key, so it never shares a row with
            // cards.
            item(key = "loading_more", span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsTubeGrid.lambda1644594176)
        }
    }
}
