package io.element.android.features.home.impl.findme

/**
 * One cursor page of FindMe events. [nextCursor] is the continuation token for the next page.
 */
data class FindMeEventsPage(
    val events: List<FindMeEvent>,
    val nextCursor: String?,
)
