package io.element.android.features.home.impl.people

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Feeds Compose previews one snapshot per starting state: suggestions loading, loaded, paging,
 * refreshing with a pending follow, empty, signed out and failed, then the profile loading,
 * loaded, mid-follow and unavailable.
 */
open class PeopleStateProvider : PreviewParameterProvider<PeoplePreviewSnapshot> {
    /**
     * A getter, so each read builds a fresh sequence and fresh sample lists.
     */
    override val values: Sequence<PeoplePreviewSnapshot>
        get() = sequenceOf(
            PeoplePreviewSnapshot(initialSuggestionsState = SuggestionsState.Loading),
            PeoplePreviewSnapshot(initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions())),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions(), isLoadingMore = true),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(
                    sampleSuggestions(),
                    nextCursor = "6",
                    isRefreshing = true,
                    pendingHandles = setOf("layla"),
                ),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(emptyList()),
            ),
            PeoplePreviewSnapshot(initialSuggestionsState = SuggestionsState.SignedOut),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Failed("The suggestions couldn't load just now."),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions()),
                initialProfileState = ProfileState.Loading("omar"),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions()),
                initialProfileState = ProfileState.Loaded(sampleProfile()),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions()),
                initialProfileState = ProfileState.Loaded(
                    sampleProfile().copy(isFollowing = true, followers = 97),
                    forLogin = true,
                    isFollowPending = true,
                ),
            ),
            PeoplePreviewSnapshot(
                initialSuggestionsState = SuggestionsState.Loaded(sampleSuggestions()),
                initialProfileState = ProfileState.Unavailable("ghost"),
            ),
        )

    /**
     * Four rows: one with a reason only, one with a mutual-hub count only, one with a
     * right-to-left display name, and one already followed. The "layla" and "omar" handles are
     * used by the pending and profile-loading snapshots, so keep them in step.
     */
    internal fun sampleSuggestions(): List<PeopleSuggestion> = listOf(
        PeopleSuggestion(
            user = PeopleUserSummary(
                id = "u-layla",
                handle = "layla",
                displayName = "Layla Haddad",
                image = null,
            ),
            reason = "Shares Gaza Tech hub",
            mutualHubs = null,
        ),
        PeopleSuggestion(
            user = PeopleUserSummary(id = "u-omar", handle = "omar", displayName = "Omar Barakat", image = null),
            reason = null,
            mutualHubs = 2,
        ),
        PeopleSuggestion(
            user = PeopleUserSummary(
                id = "u-sara",
                handle = "sara",
                displayName = "سارة العتيبي",
                image = null,
            ),
            reason = "Followed by members you know",
            mutualHubs = null,
        ),
        PeopleSuggestion(
            user = PeopleUserSummary(
                id = "u-yusuf",
                handle = "yusuf",
                displayName = "Yusuf Rahman",
                image = null,
            ),
            reason = "Writes in the Majlis",
            mutualHubs = null,
            isFollowing = true,
        ),
    )

    /**
     * Shares the "omar" handle with a suggestion row. The mid-follow snapshot copies this with
     * isFollowing true and followers one higher (96 to 97), so edit both together.
     */
    internal fun sampleProfile(): PeopleProfile = PeopleProfile(
        handle = "omar",
        displayName = "Omar Barakat",
        image = null,
        bio = "Engineer and writer.",
        joinedAt = 1770268800_000,
        followers = 96,
        following = 41,
        isFollowing = false,
        isFollower = true,
    )
}
