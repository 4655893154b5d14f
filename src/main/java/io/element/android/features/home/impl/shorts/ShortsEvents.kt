package io.element.android.features.home.impl.shorts

/**
 * Events the Shorts screen sends back to the controller.
 */
sealed interface ShortsEvents {
    /** Set the like state for [videoId]. [liked] is the resulting value (true = liked). */
    data class SetLiked(val videoId: String, val liked: Boolean) : ShortsEvents

    /** Open the comments sheet for [videoId]. */
    data class OpenComments(val videoId: String) : ShortsEvents

    /** Close the comments sheet. */
    data object DismissComments : ShortsEvents

    /** Post a comment on the currently-open video. */
    data class PostComment(val body: String) : ShortsEvents

    /** Load the next page of comments. */
    data object LoadMoreComments : ShortsEvents

    /** Signal that the pager's current page has reached [currentIndex]. */
    data class LoadMore(val currentIndex: Int) : ShortsEvents
}
