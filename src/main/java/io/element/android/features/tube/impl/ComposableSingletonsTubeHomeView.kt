/*
 * Keeps one parameterless composable that draws TubeHomeView with a fixed, already-loaded home
 * feed that mixes a filled section with empty ones. Only trending holds a card. latest, watchAgain
 * and featuredChannels are empty lists, and the single shelf has a category but no videos. All
 * four navigation callbacks are empty lambdas, so taps lead nowhere.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.Composable
import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeCategory
import io.element.android.features.tube.impl.model.TubeCategoryShelf
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData

/**
 * The shelf's category slug matches the trending card's categorySlug, so the sample card and the
 * shelf refer to the same category even though the shelf lists no videos. The card's
 * durationSeconds of 120 is two minutes.
 */
internal object ComposableSingletonsTubeHomeView {
    /**
     * The val is initialized once, so every use gets the same lambda. Its body still builds a new
     * TubeHome each time it runs during composition.
     */
    val lambda: @Composable () -> Unit = {
        TubeHomeView(
            homeState =
                AsyncData.Success(
                    TubeHome(
                        trending =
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
                        latest = emptyList(),
                        watchAgain = emptyList(),
                        shelves =
                            listOf(
                                TubeCategoryShelf(
                                    category =
                                        TubeCategory(
                                            slug = "culture",
                                            labelAr = "ثقافة",
                                            labelEn = "Culture",
                                            icon = "tube",
                                        ),
                                    videos = emptyList(),
                                ),
                            ),
                        featuredChannels = emptyList(),
                    ),
                ),
            onOpenSearch = {},
            onOpenCategory = {},
            onOpenVideo = {},
            onOpenChannel = {},
        )
    }
}
