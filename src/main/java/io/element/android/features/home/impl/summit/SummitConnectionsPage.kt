package io.element.android.features.home.impl.summit

/** One page of connections; a null [nextCursor] means there are no more. */
data class SummitConnectionsPage(
    val items: List<SummitConnection>,
    val nextCursor: String?,
)
