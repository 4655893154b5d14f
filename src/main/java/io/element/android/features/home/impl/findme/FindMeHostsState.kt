/*
 * Models the host screen as one of four states; only Loaded carries data, with its own cursors,
 * loading flags and failure flags for paging.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

sealed interface FindMeHostsState {
    data object SignedOut : FindMeHostsState

    data object Loading : FindMeHostsState

    /**
     * asGuest and asHost share requestsNextCursor and the request loading and failure flags, while
     * hosts has its own set.
     */
    @Immutable
    data class Loaded(
        val hosts: List<FindMeHost>,
        val asGuest: List<FindMeStayRequest>,
        val asHost: List<FindMeStayRequest>,
        val refreshing: Boolean = false,
        val notice: FindMeActionNotice? = null,
        val hostsNextCursor: String? = null,
        val requestsNextCursor: String? = null,
        val loadingMoreHosts: Boolean = false,
        val loadingMoreRequests: Boolean = false,
        val loadMoreHostsFailed: Boolean = false,
        val loadMoreRequestsFailed: Boolean = false,
    ) : FindMeHostsState

    @Immutable
    data class Failed(val message: String) : FindMeHostsState
}
