package io.element.android.features.home.impl.summit

/**
 * The state the summit home screen renders.
 */
sealed interface SummitHomeState {
    /** Initial state, while loading. */
    data object Loading : SummitHomeState

    /** The loaded body. [refreshing] marks a refresh in progress. */
    data class Loaded(
        val summit: SummitInfo,
        val tier: SummitTier?,
        val ticket: SummitTicket?,
        val agendaCount: Int,
        val todaySessions: List<SummitSession>,
        val connectionCount: Int,
        val refreshing: Boolean = false,
    ) : SummitHomeState

    /** No active summit. */
    data object Unavailable : SummitHomeState

    /** The session is signed out. */
    data object SignedOut : SummitHomeState

    /** A failure, with a message to show. */
    data class Failed(val message: String) : SummitHomeState
}
