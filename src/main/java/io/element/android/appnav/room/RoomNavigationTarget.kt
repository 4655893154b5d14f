package io.element.android.appnav.room

import io.element.android.libraries.matrix.api.core.EventId

/** Where a room opens: its root (at an event, if given), its details or its notification settings. */
sealed interface RoomNavigationTarget {
    data class Root(val eventId: EventId? = null) : RoomNavigationTarget
    data object Details : RoomNavigationTarget
    data object NotificationSettings : RoomNavigationTarget
}
