/*
 * Keeps one parameterless composable that draws TubeSearchView with the query culture and a loaded
 * result page of one video card. The query is a literal and onQueryChange is empty, so typing
 * cannot change the text the view receives.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.Composable
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData

internal object ComposableSingletonsTubeSearchView {
    /**
     * The result is wrapped in AsyncData.Success, so the view gets finished results rather than a
     * pending or failed search. nextPageId is null, so the page carries no identifier for more
     * results. The card's categorySlug is the same string as the query.
     */
    val lambda: @Composable () -> Unit = {
        TubeSearchView(
            query = "culture",
            searchState =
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
            onQueryChange = {},
            onOpenVideo = {},
            onBack = {},
        )
    }
}
