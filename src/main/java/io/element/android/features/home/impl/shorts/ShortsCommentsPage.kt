package io.element.android.features.home.impl.shorts

/**
 * One page of comments. [nextCursor] is the opaque token to request the next page, or `null` when
 * there are no more comments left.
 */
data class ShortsCommentsPage(
    val comments: List<ShortsComment>,
    val nextCursor: String?,
)
