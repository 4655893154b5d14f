package io.element.android.features.home.impl.notifications

/** One page of alerts, the inbox-wide [unreadCount], and the cursor of the next page (null on the last). */
data class NotificationsPage(
    val notifications: List<TashabookNotification>,
    val unreadCount: Int,
    val nextCursor: String?,
)
