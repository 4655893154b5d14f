package io.element.android.features.home.impl.summit

/** The states of the connections list; [Loaded.loadingMore] marks a next page in flight. */
sealed interface SummitConnectionsState {
    data object Loading : SummitConnectionsState
    data class Loaded(
        val connections: List<SummitConnection>,
        val nextCursor: String?,
        val loadingMore: Boolean = false,
    ) : SummitConnectionsState
    data object SignedOut : SummitConnectionsState
    data class Failed(val message: String) : SummitConnectionsState
}
