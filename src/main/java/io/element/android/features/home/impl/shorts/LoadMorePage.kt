/*
 * Asks the controller to load more for an explicitly given page.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun loadMorePage(
    controller: ShortsController,
    page: Int,
) {
    controller.dispatch(ShortsEvents.LoadMore(page))
}
