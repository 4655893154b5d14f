package io.element.android.features.home.impl.live

/**
 * What the live screen is showing.
 */
internal sealed interface LiveListState {

    /** The list is loading. */
    data object Loading : LiveListState

    /** The sessions that loaded. */
    data class Loaded(val sessions: List<LiveSession>) : LiveListState

    /**
     * Loading failed; message is the error text or a fixed fallback.
     */
    data class Failed(val message: String) : LiveListState
}
