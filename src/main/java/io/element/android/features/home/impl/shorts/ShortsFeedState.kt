package io.element.android.features.home.impl.shorts

/**
 * Drives the vertical-paged feed.
 *
 * - [Loading] — the feed is being fetched.
 * - [Loaded] — videos are available. [currentIndex] tracks the active pager page
 *   (defaults to 0). [hasMore] tells whether more pages may follow. [error]
 *   holds the most recent load failure, if any.
 * - [Failed] — loading failed with [Failed.message].
 */
sealed interface ShortsFeedState {
    data object Loading : ShortsFeedState

    /**
     * Defaults let a first load build Loaded from the videos alone: page 0, no error, more pages
     * assumed.
     */
    data class Loaded(
        val videos: List<ShortsVideo>,
        val currentIndex: Int = 0,
        val error: Throwable? = null,
        val hasMore: Boolean = true,
    ) : ShortsFeedState

    /**
     * Keeps only a message string, unlike Loaded.error, which holds the Throwable.
     */
    data class Failed(val message: String) : ShortsFeedState
}
