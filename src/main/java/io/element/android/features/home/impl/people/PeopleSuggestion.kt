package io.element.android.features.home.impl.people

/** One suggestion: a person and a short reason they're being suggested, when the server gives one. */
data class PeopleSuggestion(
    val user: PeopleUserSummary,
    /** Why this person is being suggested, ready to display — e.g. "Shares Gaza Tech hub". Null when none was given. */
    val reason: String?,
    /** How many hubs the viewer and this person already share, when the server gives that too. */
    val mutualHubs: Int?,
    /** Whether the viewer already follows this person. */
    val isFollowing: Boolean = false,
)
