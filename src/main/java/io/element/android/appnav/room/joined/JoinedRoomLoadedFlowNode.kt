/*
 * Picks the first screen of a loaded joined room from a node's plugins. initialElement finds the
 * single Inputs plugin and maps its RoomNavigationTarget to a NavTarget, reading the room's
 * current info to tell a space from an ordinary room.
 */
package io.element.android.appnav.room.joined

import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appnav.room.RoomNavigationTarget
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.JoinedRoom

internal fun initialElement(plugins: List<Plugin>): JoinedRoomLoadedFlowNode.NavTarget {
    // single() throws if the plugin list holds no Inputs or more than one.
    val inputs = plugins.filterIsInstance<JoinedRoomLoadedFlowNode.Inputs>().single()
    return when (val initialElement = inputs.initialElement) {
        is RoomNavigationTarget.Root -> {
            // Reads the flow's current value once, so a later change to isSpace does not alter a
            // target already chosen.
            val roomInfo = inputs.room.roomInfoFlow.value
            if (roomInfo.isSpace) {
                JoinedRoomLoadedFlowNode.NavTarget.Space
            } else {
                // The Root target's eventId passes through and may be null; for a space it is
                // dropped.
                JoinedRoomLoadedFlowNode.NavTarget.Messages(eventId = initialElement.eventId)
            }
        }
        RoomNavigationTarget.Details -> JoinedRoomLoadedFlowNode.NavTarget.RoomDetails
        RoomNavigationTarget.NotificationSettings -> JoinedRoomLoadedFlowNode.NavTarget.RoomNotificationSettings
    }
}

/**
 * The flow of a loaded joined room: its targets and inputs, which [initialElement] reads. Its
 * screens (messages, space, details, notification settings) stand beyond the first commit.
 */
class JoinedRoomLoadedFlowNode {
    sealed interface NavTarget {
        data object Space : NavTarget
        data class Messages(val eventId: EventId?) : NavTarget
        data object RoomDetails : NavTarget
        data object RoomNotificationSettings : NavTarget
    }

    /**
     * Implements Plugin so it can travel in the plugin list that initialElement searches.
     */
    data class Inputs(val initialElement: RoomNavigationTarget, val room: JoinedRoom) : Plugin
}
