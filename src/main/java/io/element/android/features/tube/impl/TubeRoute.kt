package io.element.android.features.tube.impl

/** What the screen is currently showing. */
sealed interface TubeRoute {
    data object Home : TubeRoute
    /**
     * Defaults to an empty query, so search can open with no text yet.
     */
    data class Search(val query: String = "") : TubeRoute
    data class Watch(val videoId: String) : TubeRoute
    data class Channel(val handle: String) : TubeRoute
}
