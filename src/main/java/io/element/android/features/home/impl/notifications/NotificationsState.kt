package io.element.android.features.home.impl.notifications

/**
 * Sealed, so a when over the state must cover Loading, SignedOut, Loaded and Failed.
 */
sealed interface NotificationsState {
    /** The first load is still in flight. */
    data object Loading : NotificationsState

    /** There is no signed-in session. */
    data object SignedOut : NotificationsState

    /**
     * refreshing and loadingMore keep the current list on screen while a fetch runs. A null
     * nextCursor means no further page is requested.
     */
    data class Loaded(
        val notifications: List<TashabookNotification>,
        /** The bell badge. */
        val unreadCount: Int,
        /** `true` while the "unread only" filter is on. */
        val unreadOnly: Boolean = false,
        /** The cursor for the next page, or `null` once the feed is exhausted. */
        val nextCursor: String? = null,
        /** `true` while a pull-to-refresh is in flight. */
        val refreshing: Boolean = false,
        /** `true` while the next page is being fetched. */
        val loadingMore: Boolean = false,
    ) : NotificationsState

    /** The fetch failed. */
    data class Failed(val message: String) : NotificationsState
}
