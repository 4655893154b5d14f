/*
 * Immutable snapshot of the shorts feed: videos loaded so far, loading and has-more flags, the
 * last error, and the token for the next page.
 */
package io.element.android.features.home.impl.shorts

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class ShortsState(
    val videos: ImmutableList<ShortsVideo> = persistentListOf(),
    val isLoading: Boolean = false,
    val hasMore: Boolean = true,
    // The error encountered while loading videos, if any.
    val error: Throwable? = null,
    val nextPageToken: String? = null,
)
