package io.element.android.features.home.impl.people

/** One page of suggestions. */
data class PeopleSuggestionsPage(
    val suggestions: List<PeopleSuggestion>,
    /** Null once there is nothing further to page through. */
    val nextCursor: String?,
)
