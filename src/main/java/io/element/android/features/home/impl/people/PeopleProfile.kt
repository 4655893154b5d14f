package io.element.android.features.home.impl.people

/** Profile detail for one person. */
data class PeopleProfile(
    val handle: String,
    val displayName: String,
    val image: String?,
    val bio: String?,
    /** Epoch millis, or null when unknown. */
    val joinedAt: Long?,
    val followers: Int,
    val following: Int,
    val isFollowing: Boolean,
    val isFollower: Boolean,
)
