package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/** UI state for the inbox screen. */
@Immutable
sealed interface FindMeInboxState {
    /** Unauthenticated — prompt sign-in. */
    data object SignedOut : FindMeInboxState

    /** First page still loading, nothing to show yet. */
    data object Loading : FindMeInboxState

    /**
     * @param refreshing a pull-to-refresh is in flight (list stays visible).
     * @param loadingMore a "load more" request is in flight.
     * @param loadMoreFailed the last load-more request failed (offer retry).
     */
    data class Loaded(
        val threads: List<FindMeThread>,
        val refreshing: Boolean = false,
        val nextCursor: String? = null,
        val loadingMore: Boolean = false,
        val loadMoreFailed: Boolean = false,
    ) : FindMeInboxState

    /** Loading the inbox failed. */
    data class Failed(val message: String) : FindMeInboxState
}
