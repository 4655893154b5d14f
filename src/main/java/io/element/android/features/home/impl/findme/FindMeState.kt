package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * Source of truth for the Find-Me map. `Loading`/`Failed` cover the data fetch;
 * `Loaded` carries the markers plus the current pin selection.
 */
sealed interface FindMeState {
    /** POIs are still being fetched. */
    data object Loading : FindMeState

    /** The POI fetch failed. */
    @Immutable
    data class Failed(val message: String) : FindMeState

    /**
     * selectedPoi is held apart from pois, and nothing here checks that it is one of them. Copying
     * in a new pois list leaves the selection unchanged.
     */
    data class Loaded(
        val pois: List<FindMePoi>,
        /** The selected pin, or null when none is selected. */
        val selectedPoi: FindMePoi? = null,
        /** Whether the map was available at the last load. */
        val mapAvailable: Boolean = true,
    ) : FindMeState
}
