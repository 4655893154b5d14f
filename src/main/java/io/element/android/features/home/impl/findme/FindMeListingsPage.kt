/*
 * Bundles a list of listings with a nullable next-cursor string.
 */
package io.element.android.features.home.impl.findme

data class FindMeListingsPage(
    val listings: List<FindMeListing>,
    val nextCursor: String?,
)
