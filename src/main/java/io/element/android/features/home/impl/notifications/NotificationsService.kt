package io.element.android.features.home.impl.notifications

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import org.json.JSONException

/**
 * Contract for reading and marking the signed-in user's alerts.
 */
interface NotificationsService {
    /** One page of alerts. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun notifications(
        cursor: String? = null,
        limit: Int = DEFAULT_PAGE_SIZE,
        unreadOnly: Boolean = false,
    ): NotificationsPage

    /** The bell badge. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun unreadCount(): Int

    /** Mark the alerts with the given [ids] as read. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun markRead(ids: List<String>): Int

    /** Mark everything as read. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun markAllRead(): Int

    companion object {
        /**
         * Used as the default limit of notifications(). As a const in the interface's companion,
         * callers and implementations read the same value.
         */
        const val DEFAULT_PAGE_SIZE = 20
    }
}
