package io.element.android.features.home.impl.shorts

/** The outcome of a like/unlike toggle. */
data class ShortsLikeResult(
    val liked: Boolean,
    /** Like count, when known. */
    val likeCount: Int?,
)
