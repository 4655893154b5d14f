package io.element.android.features.home.impl.people

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import org.json.JSONException

interface PeopleService {
    /**
     * The next page of who to follow. [cursor] is the opaque cursor of the page you already have —
     * pass it back only to load more.
     */
    @Throws(HisnAuthRequiredException::class)
    suspend fun suggestions(cursor: String? = null, limit: Int = DEFAULT_PAGE_SIZE): PeopleSuggestionsPage

    /** A person's profile. Throws when the viewer isn't signed in or no such person is found. */
    @Throws(HisnAuthRequiredException::class, PeopleNotFoundException::class, JSONException::class)
    suspend fun profile(handle: String): PeopleProfile

    /**
     * Follow [handle], or stop following them, acting as the signed-in viewer.
     *
     * @throws HisnAuthRequiredException when the viewer isn't signed in.
     * @throws PeopleConflictException when the follow state conflicts.
     * @throws PeopleNotFoundException when no such person is found.
     */
    @Throws(
        HisnAuthRequiredException::class,
        PeopleConflictException::class,
        PeopleNotFoundException::class,
        JSONException::class,
    )
    suspend fun setFollow(handle: String, follow: Boolean): PeopleFollowOutcome

    companion object {
        /**
         * Limit used by suggestions when the caller passes none.
         */
        const val DEFAULT_PAGE_SIZE = 20
    }
}
