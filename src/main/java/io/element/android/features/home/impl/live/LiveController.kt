package io.element.android.features.home.impl.live

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Loads the list of live sessions and exposes it as [state].
 */
internal class LiveController(
    private val service: LiveService,
) {

    private val _state = MutableStateFlow<LiveListState>(LiveListState.Loading)
    val state: StateFlow<LiveListState> = _state.asStateFlow()

    suspend fun refresh() {
        // Reset first so a retry after a failure shows loading again.
        _state.value = LiveListState.Loading

        // A failed list leaves the screen showing the error message.
        try {
            _state.value = LiveListState.Loaded(sessions = service.listSessions())
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Exception) {
            Timber.w(error, "Live sessions failed to load")
            // An error without a message falls back to fixed text, so Failed always has something
            // to show.
            _state.value = LiveListState.Failed(error.message ?: "The live list couldn't load just now.")
        }
    }
}
