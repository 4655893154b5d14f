package io.element.android.features.home.impl.people

/**
 * Result of a follow / unfollow mutation: the new follow state and the
 * target's resulting [followers] count, or null when the server sent none.
 */
data class PeopleFollowOutcome(
    val following: Boolean,
    val followers: Int?,
)
