/*
 * Keeps one parameterless composable that draws TubeChannelView with a fixed channel and a single
 * loaded page holding one video card. The same author values appear as the channel and as the
 * card's author, so the two agree on stableId and mxId. Both callbacks are empty lambdas, so
 * opening a video or going back does nothing here.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.Composable
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData

internal object ComposableSingletonsTubeChannelView {
    /**
     * Because this lambda is a val on an object, it is created once when the object is first used
     * and is reused after that. Wrapping the page in AsyncData.Success gives the view a loaded
     * state rather than a pending or failed one. nextPageId is null, so the page names no
     * following page.
     */
    val lambda: @Composable () -> Unit = {
        TubeChannelView(
            author =
                TubeAuthor(
                    stableId = "author-demo",
                    mxId = "@demochannel",
                    displayName = "Demo Channel",
                    avatarUrl = null,
                ),
            channelState =
                AsyncData.Success(
                    TubePage(
                        videos =
                            listOf(
                                TubeVideoCard(
                                    id = "tube-1",
                                    title = "Welcome to Shrqtube",
                                    thumbnailUrl = null,
                                    durationSeconds = 120,
                                    displayViewCount = 12000,
                                    likesCount = 840,
                                    createdAt = "2025-01-01T00:00:00Z",
                                    categorySlug = "culture",
                                    author =
                                        TubeAuthor(
                                            stableId = "author-demo",
                                            mxId = "@demochannel",
                                            displayName = "Demo Channel",
                                            avatarUrl = null,
                                        ),
                                    roomState = null,
                                ),
                            ),
                        nextPageId = null,
                    ),
                ),
            onOpenVideo = {},
            onBack = {},
        )
    }
}
