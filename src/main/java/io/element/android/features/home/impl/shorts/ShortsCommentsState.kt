package io.element.android.features.home.impl.shorts

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * UI-facing comment-sheet state: the video it's about, the loaded comments, paging and
 * loading/posting flags, and error markers.
 */
data class ShortsCommentsState(
    /** The video these comments belong to. */
    val videoId: String,
    val comments: ImmutableList<ShortsComment> = persistentListOf(),
    val isLoading: Boolean = false,
    val isPosting: Boolean = false,
    /** Load failure, or null. */
    val error: Throwable? = null,
    /** Whether the last post failed. */
    val postFailed: Boolean = false,
    val nextCursor: String? = null,
    val hasMore: Boolean = true,
    /** Id of the most recently posted comment, or null. */
    val lastPostedId: String? = null,
)
