package io.element.android.features.home.impl.majlis

/** Lifecycle of the voices screen. */
sealed interface VoicesState {
    /** Load in flight. */
    data object Loading : VoicesState

    /**
     * The body loaded.
     * @property voices the loaded body.
     * @property refreshing a background refresh is in flight.
     * @property voteInFlightId the proposal whose vote button is acting, null when idle.
     */
    data class Loaded(
        val voices: MajlisVoices,
        val refreshing: Boolean = false,
        val voteInFlightId: String? = null,
    ) : VoicesState

    /** Load failed. @property message user-facing error line. */
    data class Failed(
        val message: String,
    ) : VoicesState

    /** Not signed in. */
    public data object SignedOut : VoicesState
}
