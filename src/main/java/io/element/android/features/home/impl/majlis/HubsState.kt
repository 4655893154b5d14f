package io.element.android.features.home.impl.majlis

import androidx.compose.runtime.Immutable

@Immutable
sealed interface HubsState {
    data object Loading : HubsState

    /**
     * The sheet is held inside Loaded, so no sheet can be open before hubs load.
     */
    data class Loaded(val hubs: List<MajlisHub>, val refreshing: Boolean = false, val sheet: HubSheet? = null) : HubsState

    /** There is no signed-in session to load hubs for. */
    data object SignedOut : HubsState

    /** Loading the hubs failed with [message]. */
    data class Failed(val message: String) : HubsState
}
