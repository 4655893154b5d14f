package io.element.android.features.home.impl

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.TopAppBarScrollBehavior

/**
 * Scrolls the room list back to the top with a fast jump followed by an animated scroll.
 */
internal suspend fun homeScaffoldScrollToTop(
    lazyListStateTarget: LazyListState,
    scrollBehavior: TopAppBarScrollBehavior,
) {
    val firstVisibleIndex = lazyListStateTarget.firstVisibleItemIndex
    // From far down, jump to item 10 first, so the animation covers at most ten rows instead of
    // the whole list.
    if (firstVisibleIndex > 10) {
        lazyListStateTarget.scrollToItem(10)
    }
    scrollBehavior.state.heightOffset = 0f
    lazyListStateTarget.animateScrollToItem(index = 0)
}
