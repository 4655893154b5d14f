package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * Source of truth for the Souk view. `Loading`/`Failed` cover the feed load;
 * `SignedOut` is used when there is no signed-in user.
 * `Loaded` carries the public listings plus the signed-in seller's own
 * listings.
 */
sealed interface FindMeSoukState {
    data object Loading : FindMeSoukState

    @Immutable
    data class Failed(val message: String) : FindMeSoukState

    /**
     * A separate state rather than a Failed message, so the view can tell a missing user apart
     * from a feed load error.
     */
    data object SignedOut : FindMeSoukState

    @Immutable
    data class Loaded(
        val listings: List<FindMeListing>,
        val myListings: List<FindMeListing>,
        /** View toggle: list (default) vs map. */
        val showMap: Boolean = false,
        /** A refresh is in flight. */
        val refreshing: Boolean = false,
        /** A transient seller-action notice. */
        val notice: FindMeActionNotice? = null,
        /**
         * Opaque cursor for the next "load more" page; null when there are
         * no further pages.
         */
        val listingsNextCursor: String? = null,
        /** A "load more" page fetch is in flight. */
        val loadingMoreListings: Boolean = false,
        /** The last "load more" page fetch failed. */
        val loadMoreListingsFailed: Boolean = false,
    ) : FindMeSoukState
}
