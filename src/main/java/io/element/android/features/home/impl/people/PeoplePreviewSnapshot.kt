package io.element.android.features.home.impl.people

/** Snapshot of the suggestions and profile state; no functional/callback fields. */
data class PeoplePreviewSnapshot(
    val suggestions: SuggestionsState,
    val profile: ProfileState = ProfileState.Hidden,
)
