/*
 * Serves a fixed, in-memory people dataset behind PeopleService, with short suspending delays
 * before each answer. The suggestions call pages through a static list with a numeric offset
 * cursor. The profile and follow calls normalise the incoming handle the same way, then look it up
 * in the suggestion list and the extras map. Follow state lives in followedByMe and
 * followersByHandle. setFollow changes them, and later suggestions and profile calls read them, so
 * a follow shows up in their results.
 */
package io.element.android.features.home.impl.people

import kotlinx.coroutines.delay

/**
 * Deterministic, offline [PeopleService] mock with a fixed set of handles, names,
 * bios and counts, and in-memory follow state, so the wiring and screens can be
 * verified without a backend.
 */
class MockPeopleService : PeopleService {

    /**
     * setFollow rejects this handle with a conflict. profile finds it only in profileExtras, so
     * its display name falls back to the bare handle.
     */
    companion object {
        /** The signed-in user's own handle in the mock dataset. */
        const val OWN_HANDLE = "me"
    }

    /** Mutable follow set (mutated on follow/unfollow). */
    private val followedByMe = mutableSetOf("yusuf")

    /**
     * Holds per-handle profile fields that suggestions do not carry. The followers value here only
     * seeds followersByHandle and is not read for counts afterwards.
     */
    private data class ProfileExtras(
        val bio: String?,
        val joinedAt: Long,
        val followers: Int,
        val following: Int,
        val isFollower: Boolean,
    )

    /**
     * The list order sets the pagination order. The isFollowing value written here is overwritten
     * from followedByMe on every suggestions call.
     */
    private val mockSuggestions: List<PeopleSuggestion> = listOf(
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
            user = PeopleUserSummary(
                id = "u-omar",
                handle = "omar",
                displayName = "Omar Barakat",
                image = null,
            ),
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
        PeopleSuggestion(
            user = PeopleUserSummary(
                id = "u-noor",
                handle = "noor",
                displayName = "نور الهدى",
                image = null,
            ),
            reason = "يشارك مجلس عمّان",
            mutualHubs = null,
        ),
        PeopleSuggestion(
            user = PeopleUserSummary(
                id = "u-karim",
                handle = "karim",
                displayName = "Karim Bensalem",
                image = null,
            ),
            reason = null,
            mutualHubs = null,
        ),
    )

    /**
     * Keys must be lowercase and without "@", because every lookup uses the normalised handle.
     * OWN_HANDLE has extras but no suggestion entry.
     */
    private val profileExtras: Map<String, ProfileExtras> = mapOf(
        "layla" to ProfileExtras(
            bio = "Residency lead, Gaza Tech.",
            joinedAt = 1_768_003_200_000L,
            followers = 128,
            following = 84,
            isFollower = false,
        ),
        "omar" to ProfileExtras(
            bio = "Engineer and writer.",
            joinedAt = 1_770_268_800_000L,
            followers = 96,
            following = 41,
            isFollower = true,
        ),
        "sara" to ProfileExtras(
            bio = null,
            joinedAt = 1_775_260_800_000L,
            followers = 57,
            following = 63,
            isFollower = false,
        ),
        "yusuf" to ProfileExtras(
            bio = "عمارة ومدن.",
            joinedAt = 1_766_851_200_000L,
            followers = 214,
            following = 102,
            isFollower = true,
        ),
        "noor" to ProfileExtras(
            bio = null,
            joinedAt = 1_780_675_200_000L,
            followers = 12,
            following = 30,
            isFollower = false,
        ),
        "karim" to ProfileExtras(
            bio = "Agriculture commons, Tunis.",
            joinedAt = 1_782_172_800_000L,
            followers = 8,
            following = 15,
            isFollower = false,
        ),
        // The signed-in user in the mock dataset: 3 followers, following 6.
        OWN_HANDLE to ProfileExtras(
            bio = "That's you.",
            joinedAt = 1_766_793_600_000L,
            followers = 3,
            following = 6,
            isFollower = false,
        ),
    )

    /** base followers count for mutation delta math */
    private val followersByHandle: MutableMap<String, Int> = mutableMapOf<String, Int>().apply {
        // Seeded once at construction. From then on, setFollow changes only this map, so live
        // counts can drift from profileExtras.
        for ((handle, extra) in profileExtras) put(handle, extra.followers)
    }

    override suspend fun suggestions(cursor: String?, limit: Int): PeopleSuggestionsPage {
        delay(300)
        // Rebuilds each row so that it reflects the current followedByMe set, not the static flag.
        val rows = mockSuggestions.map { it.copy(isFollowing = followedByMe.contains(it.user.handle)) }
        // A null or non-numeric cursor restarts from the first row.
        val offset = cursor?.toIntOrNull() ?: 0
        val page = rows.drop(offset).take(limit)
        // Example with 6 rows and limit 4: offset 0 returns 4 rows and cursor "4". Offset 4
        // returns 2 rows, and since 4 + 2 is not less than 6, the cursor is null and paging ends.
        val nextCursor = if (offset + page.size < rows.size) (offset + page.size).toString() else null
        return PeopleSuggestionsPage(suggestions = page, nextCursor = nextCursor)
    }

    override suspend fun profile(handle: String): PeopleProfile {
        delay(200)
        // Example: " @Omar" becomes "omar", so lookups accept a leading "@", surrounding spaces
        // and any letter case.
        val h = handle.trim().removePrefix("@").lowercase()
        val suggestion = mockSuggestions.firstOrNull { it.user.handle == h }
        val extras = profileExtras[h]
        // A handle counts as known if it appears in either source; it needs only one of them.
        if (suggestion == null && extras == null) {
            throw PeopleNotFoundException()
        }
        val displayName = suggestion?.user?.displayName ?: h
        val image = suggestion?.user?.image
        // followers comes from the live map, so it includes earlier follow changes; following and
        // isFollower stay static.
        return PeopleProfile(
            handle = h,
            displayName = displayName,
            image = image,
            bio = extras?.bio,
            joinedAt = extras?.joinedAt,
            followers = followersByHandle[h] ?: 0,
            following = extras?.following ?: 0,
            isFollowing = followedByMe.contains(h),
            isFollower = extras?.isFollower ?: false,
        )
    }

    override suspend fun setFollow(handle: String, follow: Boolean): PeopleFollowOutcome {
        delay(250)
        val h = handle.trim().removePrefix("@").lowercase()
        // The self-follow check runs before the existence check, so OWN_HANDLE raises a conflict,
        // never not-found.
        if (h == OWN_HANDLE) throw PeopleConflictException("self-follow")
        // only known handles are valid targets
        if (profileExtras[h] == null && mockSuggestions.none { it.user.handle == h }) {
            throw PeopleNotFoundException()
        }
        // Captures the state before the mutation, so repeated follow or unfollow requests can be
        // detected as no-ops.
        val wasFollowing = followedByMe.contains(h)
        if (follow) followedByMe.add(h) else followedByMe.remove(h)
        val nowFollowing = followedByMe.contains(h)
        // the follower count only changes when the follow state actually changes
        val base = followersByHandle[h] ?: 0
        val followersCount = when {
            // Example: base 96, follow gives 97. A second follow keeps 97, and unfollow returns to
            // 96.
            nowFollowing && !wasFollowing -> base + 1
            // Clamped so that the count never drops below zero.
            !nowFollowing && wasFollowing -> maxOf(0, base - 1)
            else -> base
        }
        // Stored back so that the next profile call returns the same count as this outcome.
        followersByHandle[h] = followersCount
        return PeopleFollowOutcome(following = nowFollowing, followers = followersCount)
    }
}
