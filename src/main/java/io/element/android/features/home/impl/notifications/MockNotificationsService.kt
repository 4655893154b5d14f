/*
 * Serves a fixed list of twelve sample notifications with simulated delays, supporting paging,
 * unread counting and read marking with no backend. The list is built once, on first access, with
 * timestamps offset from the clock at that moment. Read changes never alter it: they go into a map
 * of per-id overrides. Every query lays that map over the base read flags. Paging uses the
 * stringified offset into the filtered list as its cursor.
 */
package io.element.android.features.home.impl.notifications

import kotlinx.coroutines.delay

class MockNotificationsService : NotificationsService {

    /**
     * Millisecond spans used to age the sample timestamps.
     */
    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 3_600_000L
        const val DAY = 86_400_000L
    }

    /**
     * Only read while building inbox, so sample ages are relative to the first query and do not
     * advance afterwards.
     */
    private val now: Long
        get() = System.currentTimeMillis()

    /**
     * Newest first, aged from 12 minutes to 6 days. Six entries start unread (mention, follow,
     * reply, hub join, message, summit), so the initial unread count is 6. Entries with a null
     * actor are the summit, milestone, findme and system ones.
     */
    private val inbox: List<TashabookNotification> by lazy {
        listOf(
            TashabookNotification(
                id = "ntf-mention-mariam",
                type = TashabookNotificationType.MENTION,
                actor = NotificationActor(handle = "mariam", displayName = "مريم الأنصاري", image = null),
                body = "ذكرتك في مجلس العلا — «رأيك في برنامج الإقامة؟»",
                href = null,
                read = false,
                createdAt = now - 12 * MINUTE,
            ),
            TashabookNotification(
                id = "ntf-follow-noor",
                type = TashabookNotificationType.FOLLOW,
                actor = NotificationActor(handle = "noor", displayName = "Noor Haddad", image = null),
                body = null,
                href = "/u/noor",
                read = false,
                createdAt = now - 48 * MINUTE,
            ),
            TashabookNotification(
                id = "ntf-reply-omar",
                type = TashabookNotificationType.REPLY,
                actor = NotificationActor(handle = "omar", displayName = "Omar Bakr", image = null),
                body = "Agreed — the Shrqtube premiere should open the summit evening.",
                href = null,
                read = false,
                createdAt = now - 3 * HOUR,
            ),
            TashabookNotification(
                id = "ntf-hub-join-yusuf",
                type = TashabookNotificationType.HUB_JOIN,
                actor = NotificationActor(handle = "yusuf", displayName = "Yusuf Rahman", image = null),
                body = "انضم إلى مجلس عمّان",
                href = null,
                read = false,
                createdAt = now - 7 * HOUR,
            ),
            TashabookNotification(
                id = "ntf-message-layla",
                type = TashabookNotificationType.MESSAGE,
                actor = NotificationActor(handle = "layla", displayName = "Layla Haddad", image = null),
                body = "The residency brief is in your Drive — جاهزة للمراجعة.",
                href = "/inbox/layla",
                read = false,
                createdAt = now - 20 * HOUR,
            ),
            TashabookNotification(
                id = "ntf-appreciation-sara",
                type = TashabookNotificationType.APPRECIATION,
                actor = NotificationActor(handle = "sara", displayName = "سارة العتيبي", image = null),
                body = null,
                href = "/u/sara",
                read = true,
                createdAt = now - 1 * DAY,
            ),
            TashabookNotification(
                id = "ntf-summit-keynote",
                type = TashabookNotificationType.SUMMIT,
                actor = null,
                body = "Sharq Summit: the opening keynote starts in one hour.",
                href = "/summit",
                read = false,
                createdAt = now - 1 * DAY - 2 * HOUR,
            ),
            TashabookNotification(
                id = "ntf-repost-karim",
                type = TashabookNotificationType.REPOST,
                actor = NotificationActor(handle = "karim", displayName = "Karim Nassar", image = null),
                body = null,
                href = "/u/karim",
                read = true,
                createdAt = now - 2 * DAY,
            ),
            TashabookNotification(
                id = "ntf-voice-omar",
                type = TashabookNotificationType.VOICE,
                actor = NotificationActor(handle = "omar", displayName = "Omar Bakr", image = null),
                body = "Voice note · 0:42",
                href = null,
                read = true,
                createdAt = now - 3 * DAY,
            ),
            TashabookNotification(
                id = "ntf-milestone-100",
                type = TashabookNotificationType.REP_MILESTONE,
                actor = null,
                body = "You reached 100 Smiles of contribution.",
                href = "/wallet",
                read = true,
                createdAt = now - 4 * DAY,
            ),
            TashabookNotification(
                id = "ntf-findme-majlis",
                type = TashabookNotificationType.FINDME,
                actor = null,
                body = "A majlis you follow is gathering nearby this evening.",
                href = "/findme",
                read = true,
                createdAt = now - 5 * DAY,
            ),
            TashabookNotification(
                id = "ntf-system-welcome",
                type = TashabookNotificationType.SYSTEM,
                actor = null,
                body = "أهلاً بك — your alerts live here, inside the walls.",
                href = null,
                read = true,
                createdAt = now - 6 * DAY,
            ),
        )
    }

    /** Sparse overrides so base rows stay `val`; default read state comes from [inbox]. */
    private val readOverrides = mutableMapOf<String, Boolean>()

    /**
     * Offset paging over the filtered view: the cursor is the index where the page starts in that
     * view. For example, with unreadOnly false and limit 5, a null cursor returns items 0 to 4
     * with nextCursor "5". Cursor "10" returns the last two items, and nextCursor is null because
     * 12 is not below 12.
     */
    override suspend fun notifications(
        cursor: String?,
        limit: Int,
        unreadOnly: Boolean,
    ): NotificationsPage {
        // A suspending delay, so it yields the thread instead of blocking it and can be cancelled.
        delay(300)
        // Overrides are applied before filtering so that marks made through markRead and
        // markAllRead are visible to the unreadOnly filter.
        val resolved = inbox.map { n -> readOverrides[n.id]?.let { n.copy(read = it) } ?: n }
        val filtered = if (unreadOnly) resolved.filterNot { it.read } else resolved
        // A missing or non-numeric cursor restarts from the first item.
        val offset = cursor?.toIntOrNull() ?: 0
        val page = filtered.drop(offset).take(limit)
        val next = offset + page.size
        // Counts the whole inbox with overrides applied, ignoring the filter and the page, so it
        // agrees with unreadCount().
        val unread = inbox.count { readOverrides[it.id]?.let { read -> !read } ?: !it.read }
        return NotificationsPage(
            notifications = page,
            unreadCount = unread,
            nextCursor = if (next < filtered.size) next.toString() else null,
        )
    }

    override suspend fun unreadCount(): Int {
        delay(150)
        return inbox.count { readOverrides[it.id]?.let { read -> !read } ?: !it.read }
    }

    /**
     * Ids that are not in the inbox are still stored in the override map, but they change no
     * count, because counts only look up inbox ids. Returns the new unread total after a further
     * 150 ms from unreadCount; for example, 6 minus two unread ids gives 4.
     */
    override suspend fun markRead(ids: List<String>): Int {
        delay(200)
        ids.forEach { readOverrides[it] = true }
        return unreadCount()
    }

    override suspend fun markAllRead(): Int {
        delay(250)
        // Every inbox id is now overridden to read, so the result is known to be 0 without
        // recounting or a second delay.
        inbox.forEach { readOverrides[it.id] = true }
        return 0
    }
}
