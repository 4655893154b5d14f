package io.element.android.features.home.impl.notifications

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.gate.Wing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * Holds the Alerts centre's state and turns [service] calls into state transitions: the first
 * page, pull-to-refresh, the unread-only filter, cursor paging and marking read. An auth failure
 * signs the centre out.
 */
class NotificationsController(
    private val service: NotificationsService,
) {
    private val _state = MutableStateFlow<NotificationsState>(NotificationsState.Loading)
    val state: StateFlow<NotificationsState> = _state.asStateFlow()

    /** Load the first page under the current filter. */
    suspend fun load() = fetchFirstPage(unreadOnly(), pull = false)

    /** Re-fetch the first page, keeping the rows on screen while it runs. */
    suspend fun refresh() = fetchFirstPage(unreadOnly(), pull = true)

    /** Switch the unread-only filter, refetching only when it changed. */
    suspend fun setUnreadOnly(unreadOnly: Boolean) {
        if (unreadOnly == unreadOnly() && _state.value is NotificationsState.Loaded) return
        fetchFirstPage(unreadOnly, pull = false)
    }

    private fun unreadOnly() = (_state.value as? NotificationsState.Loaded)?.unreadOnly ?: false

    private suspend fun fetchFirstPage(unreadOnly: Boolean, pull: Boolean) {
        val previous = _state.value
        _state.value = when {
            pull && previous is NotificationsState.Loaded -> previous.copy(refreshing = true)
            // Rows of one filter are never shown under the other.
            previous is NotificationsState.Loaded && previous.unreadOnly == unreadOnly -> previous
            else -> NotificationsState.Loading
        }
        try {
            val page = service.notifications(unreadOnly = unreadOnly)
            _state.value = NotificationsState.Loaded(page.notifications, page.unreadCount, unreadOnly, page.nextCursor)
        } catch (_: HisnAuthRequiredException) {
            _state.value = NotificationsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Alerts failed to load")
            _state.value = when (previous) {
                is NotificationsState.Loaded -> previous.copy(refreshing = false)
                else -> NotificationsState.Failed(cause.message ?: "The alerts couldn't load just now.")
            }
        }
    }

    /** Append the next page (no-op without a cursor or while one is loading). */
    suspend fun loadMore() {
        val loaded = _state.value as? NotificationsState.Loaded ?: return
        val cursor = loaded.nextCursor ?: return
        if (loaded.loadingMore) return
        _state.value = loaded.copy(loadingMore = true)
        try {
            val page = service.notifications(cursor = cursor, unreadOnly = loaded.unreadOnly)
            val latest = (_state.value as? NotificationsState.Loaded)?.takeIf { it.unreadOnly == loaded.unreadOnly } ?: return
            val known = latest.notifications.mapTo(HashSet()) { it.id }
            _state.value = latest.copy(
                notifications = latest.notifications + page.notifications.filterNot { it.id in known },
                unreadCount = page.unreadCount,
                nextCursor = page.nextCursor,
                loadingMore = false,
            )
        } catch (_: HisnAuthRequiredException) {
            _state.value = NotificationsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Alerts failed to load the next page")
            (_state.value as? NotificationsState.Loaded)?.let { _state.value = it.copy(loadingMore = false) }
        }
    }

    /** Mark one alert read; once the server answers, the row reads as read and the badge takes its count. */
    suspend fun markRead(id: String) = markRead(listOf(id)) { service.markRead(listOf(id)) }

    /** Mark every alert read. */
    suspend fun markAllRead() = markRead(null) { service.markAllRead() }

    private suspend fun markRead(ids: List<String>?, call: suspend () -> Int) {
        if (_state.value !is NotificationsState.Loaded) return
        try {
            val unread = call()
            val latest = _state.value as? NotificationsState.Loaded ?: return
            val rows = latest.notifications.map { if (ids == null || it.id in ids) it.copy(read = true) else it }
            // Under the unread-only filter, rows that are now read leave the list.
            _state.value = latest.copy(
                notifications = if (latest.unreadOnly) rows.filterNot { it.read } else rows,
                unreadCount = unread,
            )
        } catch (_: HisnAuthRequiredException) {
            _state.value = NotificationsState.SignedOut
        } catch (cause: Exception) {
            Timber.w(cause, "Alerts failed to mark read")
        }
    }
}

/**
 * Where tapping [notification] leads: `/u/<handle>` opens that profile, `/wallet` the Smiles wing,
 * a path named after a wing (`/summit`, `/findme`, `/live`, …) that wing; anything else falls back
 * to the actor's profile, or nowhere.
 */
fun notificationTarget(notification: TashabookNotification): NotificationTarget? {
    val segments = notification.href.orEmpty().substringBefore('?').split('/').filter { it.isNotEmpty() }
    val first = segments.firstOrNull()?.lowercase()
    if (first == "u" && segments.size > 1) return NotificationTarget.OpenProfile(segments[1].removePrefix("@"))
    val wing = if (first == "wallet") Wing.Smiles else Wing.entries.firstOrNull { it.name.lowercase() == first }
    if (wing != null) return NotificationTarget.OpenWing(wing)
    return notification.actor?.handle?.let { NotificationTarget.OpenProfile(it) }
}
