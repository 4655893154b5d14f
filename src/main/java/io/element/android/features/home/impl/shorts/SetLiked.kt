/*
 * Dispatches the wanted like state for one video id rather than a toggle.
 */
package io.element.android.features.home.impl.shorts

internal suspend fun setLiked(
    controller: ShortsController,
    videoId: String,
    liked: Boolean,
) {
    controller.dispatch(ShortsEvents.SetLiked(videoId, liked))
}
