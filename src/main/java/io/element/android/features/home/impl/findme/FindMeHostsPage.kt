package io.element.android.features.home.impl.findme

/** A fetched page of hosts with an optional cursor for the next page. */
data class FindMeHostsPage(
    val hosts: List<FindMeHost>,
    val nextCursor: String?,
)
