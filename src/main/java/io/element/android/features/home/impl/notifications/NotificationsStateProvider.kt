/*
 * Supplies fixed NotificationsState values for Compose previews: loading, five Loaded variants
 * (plain, refreshing, paging with a next cursor, unread-only filter, empty), signed out and
 * failed. Every non-empty Loaded variant takes its rows from sampleNotifications, whose timestamps
 * are set relative to the current clock. The unread-only variant filters that same list, keeping
 * the three rows whose read flag is false.
 */
package io.element.android.features.home.impl.notifications

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

open class NotificationsStateProvider : PreviewParameterProvider<NotificationsState> {
    /**
     * A getter rather than a stored value, so each read builds a fresh sequence and recomputes the
     * sample timestamps.
     */
    override val values: Sequence<NotificationsState>
        get() = sequenceOf(
            NotificationsState.Loading,
            NotificationsState.Loaded(
                notifications = sampleNotifications(),
                unreadCount = 4,
            ),
            NotificationsState.Loaded(
                notifications = sampleNotifications(),
                unreadCount = 4,
                refreshing = true,
            ),
            NotificationsState.Loaded(
                notifications = sampleNotifications(),
                unreadCount = 4,
                nextCursor = "20",
                loadingMore = true,
            ),
            NotificationsState.Loaded(
                notifications = sampleNotifications().filter { !it.read },
                unreadCount = 4,
                unreadOnly = true,
            ),
            NotificationsState.Loaded(
                notifications = emptyList(),
                unreadCount = 0,
            ),
            NotificationsState.SignedOut,
            NotificationsState.Failed("The alerts couldn't load just now."),
        )

    /**
     * Four rows that cover a mention with an actor and no href, a follow with no body, and two
     * actorless system-style alerts, the last already read.
     */
    internal fun sampleNotifications(): List<TashabookNotification> {
        // Read once so all offsets share one base; for example, 12 * 60_000L is 720,000 ms, or
        // twelve minutes ago, and 4 * 24 * 60 * 60_000L is 345,600,000 ms, or four days ago.
        val now = System.currentTimeMillis()
        // Rows are ordered newest first, matching their growing offsets.
        return listOf(
            TashabookNotification(
                id = "ntf-mention-mariam",
                type = TashabookNotificationType.MENTION,
                actor = NotificationActor("mariam", "مريم الأنصاري", null),
                body = "ذكرتك في مجلس العلا — «رأيك في برنامج الإقامة؟»",
                href = null,
                read = false,
                createdAt = now - 12 * 60_000L,
            ),
            TashabookNotification(
                id = "ntf-follow-noor",
                type = TashabookNotificationType.FOLLOW,
                actor = NotificationActor("noor", "Noor Haddad", null),
                body = null,
                href = "/u/noor",
                read = false,
                createdAt = now - 48 * 60_000L,
            ),
            TashabookNotification(
                id = "ntf-summit-keynote",
                type = TashabookNotificationType.SUMMIT,
                actor = null,
                body = "Sharq Summit: the opening keynote starts in one hour.",
                href = "/summit",
                read = false,
                createdAt = now - 3 * 60 * 60_000L,
            ),
            TashabookNotification(
                id = "ntf-milestone-100",
                type = TashabookNotificationType.REP_MILESTONE,
                actor = null,
                body = "You reached 100 Smiles of contribution.",
                href = "/wallet",
                read = true,
                createdAt = now - 4 * 24 * 60 * 60_000L,
            ),
        )
    }
}
