/*
 * Feeds Compose previews a fixed run of snapshots that pair a suggestion-list state with an
 * optional profile state, so each screen variant can be drawn without a service. Most snapshots
 * are built from the two sample builders below, so editing those changes most previews at once.
 * Each snapshot that shows a profile keeps a loaded suggestion list underneath it.
 */
package io.element.android.features.home.impl.people

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

open class PeopleStateProvider : PreviewParameterProvider<PeoplePreviewSnapshot> {
    /**
     * This is a getter rather than a stored value, so each read builds new snapshots and new
     * sample lists. The order runs through the suggestion states first: loading, loaded, loading
     * more, refreshing with a further cursor and a follow pending, empty, signed out and failed.
     * Profile states over a loaded list come last. The pending follow and the loading profile both
     * use handles found in the sample list.
     */
    override val values: Sequence<PeoplePreviewSnapshot>
        get() = sequenceOf(
            PeoplePreviewSnapshot(suggestions = SuggestionsState.Loading),
            PeoplePreviewSnapshot(suggestions = SuggestionsState.Loaded(sampleSuggestions())),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(sampleSuggestions(), loadingMore = true),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(
                    sampleSuggestions(),
                    nextCursor = "6",
                    refreshing = true,
                    followInFlight = setOf("layla"),
                ),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(emptyList()),
            ),
            PeoplePreviewSnapshot(suggestions = SuggestionsState.SignedOut),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Failed("The suggestions couldn't load just now."),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(sampleSuggestions()),
                profile = ProfileState.Loading("omar"),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(sampleSuggestions()),
                profile = ProfileState.Loaded(sampleProfile()),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(sampleSuggestions()),
                profile = ProfileState.Loaded(
                    sampleProfile().copy(isFollowing = true, followers = 97),
                    followInFlight = true,
                ),
            ),
            PeoplePreviewSnapshot(
                suggestions = SuggestionsState.Loaded(sampleSuggestions()),
                profile = ProfileState.Unavailable("ghost"),
            ),
        )

    /**
     * Four entries cover each display branch: a reason only, a mutual hub count only, a
     * right-to-left display name with a reason, and one already followed. The other three rely on
     * isFollowing defaulting to false.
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
     * Its handle matches a sample suggestion. The follow-in-flight preview copies it with
     * isFollowing set to true and followers raised from 96 to 97, one more than this base.
     * joinedAt is in epoch millis, as PeopleProfile expects.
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
