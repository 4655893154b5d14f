package io.element.android.features.home.impl.summit

/** The states of the "my badge" pane. */
sealed interface SummitBadgeState {
    data object Idle : SummitBadgeState
    data object Loading : SummitBadgeState
    data class Ready(val badge: SummitBadge) : SummitBadgeState
    data object SignedOut : SummitBadgeState
    data class Failed(val message: String) : SummitBadgeState
}
