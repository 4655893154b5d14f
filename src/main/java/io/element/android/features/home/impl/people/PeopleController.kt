package io.element.android.features.home.impl.people

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Drives the People panel + profile presentation against a [PeopleService].
 *
 * Beyond the first suggestions page this adds "Show more" paging
 * ([loadMoreSuggestions]) and an optimistic follow toggle ([toggleFollow] —
 * the local state flips at once, a [PeopleConflictException] restores the
 * previous state without an error, any other failure rolls back and marks a
 * follow error, and the signed-in handle can't be followed).
 */
class PeopleController(
    private val service: PeopleService,
    private val ownHandle: String? = null,
) {

    private val _suggestions = MutableStateFlow<SuggestionsState>(SuggestionsState.Loading)
    val suggestions: StateFlow<SuggestionsState> = _suggestions.asStateFlow()

    private val _profile = MutableStateFlow<ProfileState>(ProfileState.Hidden)
    val profile: StateFlow<ProfileState> = _profile.asStateFlow()

    private var profileRequest = 0

    /** Fetch the first suggestions page. */
    suspend fun loadSuggestions() = fetchFirstPage(refreshing = false)

    /** Pull-to-refresh: re-fetch the first page while the current one stays visible. */
    suspend fun refreshSuggestions() = fetchFirstPage(refreshing = true)

    /** Append the next page (no-op without a cursor, while paging, or off-loaded). */
    suspend fun loadMoreSuggestions() {
        val loaded = _suggestions.value as? SuggestionsState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        // Blocks a second request for the same cursor, which would append duplicate cards.
        if (loaded.loadingMore) return
        _suggestions.value = loaded.copy(loadingMore = true)
        try {
            // State is re-read after the suspend; if a refresh or sign-out replaced the window
            // meanwhile, the page is dropped.
            val page = service.suggestions(cursor)
            (_suggestions.value as? SuggestionsState.Loaded)
                ?.takeIf { it.loadingMore && it.nextCursor == cursor }
                ?.let { current ->
                    _suggestions.value = current.copy(
                        suggestions = current.suggestions + page.suggestions,
                        nextCursor = page.nextCursor,
                        loadingMore = false,
                    )
                }
        } catch (_: HisnAuthRequiredException) {
            _suggestions.value = SuggestionsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "people suggestions failed to load the next page")
            // Keep the loaded window intact — a failed page fetch is non-fatal.
            (_suggestions.value as? SuggestionsState.Loaded)?.let { current ->
                _suggestions.value = current.copy(loadingMore = false)
            }
        }
    }

    private suspend fun fetchFirstPage(refreshing: Boolean) {
        val previous = _suggestions.value
        _suggestions.value = if (refreshing && previous is SuggestionsState.Loaded) {
            previous.copy(refreshing = true)
        } else if (previous is SuggestionsState.Loaded) {
            previous // re-entrant: keep the current cards while the extra fetch runs
        } else {
            SuggestionsState.Loading
        }
        try {
            val page = service.suggestions()
            // A successful fetch replaces the whole window, dropping pages added by "Show more";
            // fields not passed take their defaults.
            _suggestions.value = SuggestionsState.Loaded(
                suggestions = page.suggestions,
                nextCursor = page.nextCursor,
            )
        } catch (_: HisnAuthRequiredException) {
            _suggestions.value = SuggestionsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "people suggestions failed to load")
            // Uses the state captured before the fetch began, so a failed refresh restores the
            // cards that were shown.
            _suggestions.value = if (previous is SuggestionsState.Loaded) {
                // A failed refresh keeps the last good window — recoverable, not destructive.
                previous.copy(refreshing = false)
            } else {
                // Falls back to a fixed message when the exception carries none.
                SuggestionsState.Failed(cause.message ?: "The suggestions couldn't load just now.")
            }
        }
    }

    /** Open the read-only profile for [handle]; the state shows [ProfileState.Loading] first. */
    suspend fun openProfile(handle: String) {
        val clean = normalizeHandle(handle)
        // An empty handle leaves the profile state untouched.
        if (clean.isEmpty()) return
        val request = ++profileRequest
        _profile.value = ProfileState.Loading(clean)
        val outcome: ProfileState = try {
            ProfileState.Loaded(service.profile(clean))
        } catch (_: PeopleNotFoundException) {
            ProfileState.Unavailable(clean)
        } catch (_: HisnAuthRequiredException) {
            ProfileState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "people profile failed to load")
            ProfileState.Failed(clean)
        }
        if (request == profileRequest) _profile.value = outcome
    }

    /**
     * Resolve a profile link (`/u/<handle>[...]`) or bare handle and open it.
     */
    suspend fun profileFor(handleOrHref: String) {
        // For example " /u/@alice/posts?x=1" becomes "@alice", and openProfile strips the "@". A
        // bare "alice?tab=1" yields "alice".
        val trimmed = handleOrHref.trim()
        val afterMarker = trimmed.removePrefix("/u/")
        val handle = afterMarker.substringBefore('/').substringBefore('?')
        openProfile(handle)
    }

    /** Close the profile sheet. */
    fun closeProfile() {
        profileRequest++
        _profile.value = ProfileState.Hidden
    }

    /** True when [handle] is the signed-in voice — no follow affordances on yourself. */
    fun isSelf(handle: String): Boolean {
        val own = ownHandle ?: return false
        // Both sides lose their leading "@" and are compared ignoring case; with no own handle
        // nothing counts as self.
        return normalizeHandle(handle).equals(normalizeHandle(own), ignoreCase = true)
    }

    /**
     * Toggle the follow edge for [handle] from the suggestion card or the
     * profile sheet, optimistically.
     *
     * A conflict restores the previous state silently; any other failure rolls
     * back and marks a follow error; an auth failure switches to the signed-out
     * state. Empty and self handles are a no-op.
     */
    suspend fun toggleFollow(handle: String) {
        val trimmed = normalizeHandle(handle)
        if (trimmed.isEmpty() || isSelf(trimmed)) return
        // A handle that is neither the open profile nor a loaded card has no state to flip, so the
        // toggle is a no-op.
        val before = currentFollowState(trimmed) ?: return
        // One request per handle at a time; a second tap while a toggle is pending does nothing.
        if (before.inFlight) return
        setFollowInFlight(trimmed, true)

        val optimistic = !before.following
        // Followers shift by one against the current state, e.g. 10 while following becomes 9 on
        // unfollow. They stay null when only the card knows the follow state.
        val optimisticFollowers = before.followers?.let { it + (if (before.following) -1 else 1) }
        applyFollow(trimmed, optimistic, optimisticFollowers)
        try {
            val outcome = service.setFollow(trimmed, optimistic)
            // The service's answer replaces the optimistic guess, including its follower count.
            applyFollow(trimmed, outcome.following, outcome.followers)
            setFollowInFlight(trimmed, false)
        } catch (_: PeopleConflictException) {
            // Conflict — restore the previous follow state, no error.
            applyFollow(trimmed, before.following, before.followers)
            setFollowInFlight(trimmed, false)
        } catch (_: HisnAuthRequiredException) {
            // The in-flight marker is not cleared here because both states are replaced by
            // SignedOut just below, discarding it.
            applyFollow(trimmed, before.following, before.followers)
            _suggestions.value = SuggestionsState.SignedOut
            _profile.value = ProfileState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "people follow toggle failed")
            applyFollow(trimmed, before.following, before.followers)
            setFollowInFlight(trimmed, false)
            // Must run after the rollback, because applyFollow resets followError to false.
            markFollowError(trimmed)
        }
    }

    // The open profile's follow state wins over the suggestion card's.
    private data class FollowContext(
        val following: Boolean,
        val followers: Int?, // null when the card knows only follow state (followers unknown)
        val inFlight: Boolean,
    )

    /**
     * Handles are compared exactly here, unlike the case-insensitive self check.
     */
    private fun currentFollowState(handle: String): FollowContext? {
        (_profile.value as? ProfileState.Loaded)
            ?.takeIf { it.profile.handle == handle }
            ?.let {
                return FollowContext(
                    following = it.profile.isFollowing,
                    followers = it.profile.followers,
                    inFlight = it.followInFlight,
                )
            }
        val loaded = _suggestions.value as? SuggestionsState.Loaded ?: return null
        val card = loaded.suggestions.firstOrNull { it.user.handle == handle } ?: return null
        return FollowContext(
            following = card.isFollowing,
            followers = null,
            inFlight = loaded.followInFlight.contains(handle),
        )
    }

    private fun applyFollow(handle: String, following: Boolean, followers: Int?) {
        (_suggestions.value as? SuggestionsState.Loaded)?.let { loaded ->
            val updated = loaded.suggestions.map { card ->
                if (card.user.handle == handle) card.copy(isFollowing = following) else card
            }
            // Every card with a matching handle is updated, not just the first.
            _suggestions.value = loaded.copy(suggestions = updated)
        }
        (_profile.value as? ProfileState.Loaded)
            ?.takeIf { it.profile.handle == handle }
            ?.let {
                // A null count keeps the profile's current number, so card-only updates never wipe
                // it.
                _profile.value = it.copy(
                    profile = it.profile.copy(
                        isFollowing = following,
                        followers = followers ?: it.profile.followers,
                    ),
                    followError = false,
                )
            }
    }

    private fun setFollowInFlight(handle: String, inFlight: Boolean) {
        (_suggestions.value as? SuggestionsState.Loaded)?.let {
            _suggestions.value = it.copy(
                followInFlight = if (inFlight) it.followInFlight + handle else it.followInFlight - handle,
            )
        }
        (_profile.value as? ProfileState.Loaded)
            ?.takeIf { it.profile.handle == handle }
            ?.let { _profile.value = it.copy(followInFlight = inFlight) }
    }

    private fun markFollowError(handle: String) {
        (_profile.value as? ProfileState.Loaded)
            ?.takeIf { it.profile.handle == handle }
            ?.let { _profile.value = it.copy(followError = true) }
    }

    /**
     * Removes only one leading "@".
     */
    private fun normalizeHandle(handle: String): String = handle.trim().removePrefix("@")
}
