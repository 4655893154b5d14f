package io.element.android.features.home.impl.findme

/**
 * A page of one thread's messages.
 * [nextCursor] is the cursor for the next page, or null.
 */
data class FindMeThreadPage(
    val messages: List<FindMeMessage>,
    val nextCursor: String?,
)
