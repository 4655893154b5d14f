package io.element.android.features.home.impl.people

import androidx.compose.runtime.Immutable

@Immutable
sealed interface SuggestionsState {
    data object Loading : SuggestionsState
    /**
     * Defaults describe a loaded list with no pending work; followInFlight is a set, so several
     * suggestions can each be pending once.
     */
    data class Loaded(
        val suggestions: List<PeopleSuggestion>,
        val nextCursor: String? = null,
        /** A refresh is in progress. */
        val refreshing: Boolean = false,
        /** More suggestions are being loaded. */
        val loadingMore: Boolean = false,
        /** Ids of suggestions with a follow change in flight. */
        val followInFlight: Set<String> = emptySet(),
    ) : SuggestionsState
    data object SignedOut : SuggestionsState
    data class Failed(val message: String) : SuggestionsState
}
