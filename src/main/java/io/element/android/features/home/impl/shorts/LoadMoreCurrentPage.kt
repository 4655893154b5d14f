/*
 * Dispatches a load-more event for the page index the state holds when called.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.runtime.MutableIntState

internal suspend fun loadMoreCurrentPage(
    controller: ShortsController,
    currentPage: MutableIntState,
) {
    controller.dispatch(ShortsEvents.LoadMore(currentPage.intValue))
}
