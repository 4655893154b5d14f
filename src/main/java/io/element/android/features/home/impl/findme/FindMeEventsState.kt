package io.element.android.features.home.impl.findme

/**
 * The catalog's data: a cursor-paged list of FindMe events.
 *
 * SignedOut = no FindMe session yet.
 */
sealed interface FindMeEventsState {
    data object Loading : FindMeEventsState
    /**
     * Only Loaded carries events, paging and notice fields; a null nextCursor leaves no further
     * page to fetch.
     */
    data class Loaded(
        val events: List<FindMeEvent>,
        /** Background refresh in flight. */
        val refreshing: Boolean = false,
        /** The result of a manual action taken since the last emission, or null. */
        val notice: FindMeActionNotice? = null,
        /** Next-page cursor from the last server response. */
        val nextCursor: String? = null,
        /** A page fetch is in flight. */
        val loadingMore: Boolean = false,
        /** The last page fetch failed. */
        val loadMoreFailed: Boolean = false,
    ) : FindMeEventsState

    data object SignedOut : FindMeEventsState
    /**
     * Failed keeps only the message, so no earlier events remain in this state.
     */
    data class Failed(val message: String) : FindMeEventsState
}
