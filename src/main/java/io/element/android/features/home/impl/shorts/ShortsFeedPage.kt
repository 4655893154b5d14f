/*
 * One page of feed videos. A null nextPageToken marks the last page, so the controller sets
 * hasMore to false.
 */
package io.element.android.features.home.impl.shorts

data class ShortsFeedPage(
    val videos: List<ShortsVideo>,
    val nextPageToken: String?,
)
