package io.element.android.features.home.impl.crm

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * The CRM console's access gate + load loop. Checks access first and ONLY pulls
 * opportunities when the viewer is a coordinator — non-coordinators never fetch CRM data.
 * All backend calls go through the injected [CrmService].
 */
class CrmController(private val service: CrmService) {
    private val _state = MutableStateFlow<CrmState>(CrmState.Loading)
    val state: StateFlow<CrmState> = _state.asStateFlow()

    /** Initial / cold load. */
    suspend fun load() = refresh(pullToRefresh = false)

    /** Pull-to-refresh: keeps the current content on screen while refetching. */
    suspend fun refresh() = refresh(pullToRefresh = true)

    private suspend fun refresh(pullToRefresh: Boolean) {
        // Captured before the state is overwritten, so the generic catch can restore the content
        // that was on screen.
        val previous = _state.value
        _state.value = when {
            pullToRefresh && previous is CrmState.Loaded -> previous.copy(refreshing = true)
            // A cold load over already-loaded content keeps that content instead of dropping back
            // to Loading.
            previous is CrmState.Loaded -> previous
            else -> CrmState.Loading
        }
        try {
            val access = service.access()
            // When access is false, return before any opportunity or people fetch, so
            // non-coordinators never pull CRM data.
            if (!access.access) {
                _state.value = CrmState.CoordinatorsOnly
                return
            }
            // Coordinator confirmed — only now pull opportunities + people.
            val opportunities = service.opportunities()
            // Fetched one after the other; if people fails, the opportunities already fetched are
            // discarded too.
            val people = service.people()
            _state.value = CrmState.Loaded(
                role = access.role,
                opportunities = opportunities,
                people = people,
            )
        } catch (denied: CrmAccessDeniedException) {
            // The typed failures are caught ahead of the generic Exception and replace the screen
            // even when content was loaded.
            _state.value = CrmState.CoordinatorsOnly
        } catch (unavailable: CrmUnavailableException) {
            _state.value = CrmState.ComingOnline
        } catch (auth: HisnAuthRequiredException) {
            _state.value = CrmState.SignedOut
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.w(e, "CRM console failed to load")
            // A failed pull-to-refresh keeps the existing content rather than blanking the pipeline.
            _state.value = if (previous is CrmState.Loaded) {
                // The state from before the refresh is restored, with its refreshing flag cleared.
                previous.copy(refreshing = false)
            } else {
                CrmState.Failed(e.message ?: "The CRM console couldn't load just now.")
            }
        }
    }
}
