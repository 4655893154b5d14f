/*
 * Asks the controller to open comments, passing only the video's id.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun openComments(
    controller: ShortsController,
    video: ShortsVideo,
) {
    controller.dispatch(ShortsEvents.OpenComments(video.id))
}
