package io.element.android.features.home.impl.notifications

/**
 * One alert: its text [body], an optional [href] link, and the [actor] who caused it.
 */
data class TashabookNotification(
    val id: String,
    val type: TashabookNotificationType?,
    val actor: NotificationActor?,
    /** The alert's text, or `null`. */
    val body: String?,
    /** An action link (`/u/…`, `/summit`, …) or `null`. */
    val href: String?,
    val read: Boolean,
    /** Epoch milliseconds, or `null` when the row carried no timestamp. */
    val createdAt: Long?,
)
