/*
 * Sends the given comment body to the controller as a post event.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun postComment(
    controller: ShortsController,
    body: String,
) {
    controller.dispatch(ShortsEvents.PostComment(body))
}
