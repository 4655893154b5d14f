/*
 * Asks the controller, through an event, to fetch further comments.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun loadMoreComments(controller: ShortsController) {
    controller.dispatch(ShortsEvents.LoadMoreComments)
}
