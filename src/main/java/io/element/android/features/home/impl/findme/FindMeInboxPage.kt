/*
 * Holds one fetched page of inbox threads together with a nullable cursor string used for paging.
 */
package io.element.android.features.home.impl.findme

data class FindMeInboxPage(
    val threads: List<FindMeThread>,
    val nextCursor: String?,
)
