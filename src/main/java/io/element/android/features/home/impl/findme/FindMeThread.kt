package io.element.android.features.home.impl.findme

/**
 * A find-me thread summary (a row in the thread list): the counterpart + context + last message + unread
 * count.
 */
data class FindMeThread(
    val id: String,
    val contextType: String?,
    val contextId: String?,
    val counterpart: FindMeUserCard?,
    val lastMessage: FindMeMessage?,
    val unreadCount: Int,
    val updatedAt: Long?,
)
