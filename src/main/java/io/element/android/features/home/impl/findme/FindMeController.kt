/*
 * Keeps the FindMe map screen state in one flow. Load sets Loading, then sets Loaded with the
 * fetched POIs or Failed with a message. Selecting a POI and toggling map availability only
 * rewrite a Loaded state. Calls made while Loading or Failed do nothing, so they are not applied
 * after a later load.
 */
package io.element.android.features.home.impl.findme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Loads FindMe POIs and holds the selected POI and map availability.
 */
class FindMeController(private val service: FindMeService) {
    /**
     * Starts as Loading, so collectors see Loading until the first load finishes.
     */
    private val _state = MutableStateFlow<FindMeState>(FindMeState.Loading)
    val state: StateFlow<FindMeState> = _state.asStateFlow()

    suspend fun load(bbox: FindMeBBox? = null) {
        // Every call, reloads included, first drops the previous Loaded state along with its
        // selected POI and map flag.
        _state.value = FindMeState.Loading
        try {
            val pois = service.getPois(bbox)
            _state.value = FindMeState.Loaded(pois = pois)
        } catch (e: Exception) {
            Timber.w(e, "FindMe POIs failed to load")
            // Falls back to a fixed message when the exception carries none.
            _state.value = FindMeState.Failed(e.message ?: "The map couldn't load just now.")
        }
    }

    fun selectPoi(poi: FindMePoi) {
        val loaded = _state.value as? FindMeState.Loaded ?: return
        _state.value = loaded.copy(selectedPoi = poi)
    }

    fun setMapAvailable(available: Boolean) {
        val loaded = _state.value as? FindMeState.Loaded ?: return
        _state.value = loaded.copy(mapAvailable = available)
    }
}
