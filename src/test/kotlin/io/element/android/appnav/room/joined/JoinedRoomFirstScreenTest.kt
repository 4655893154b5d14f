/*
 * Tests which target a joined room's flow opens on, and how the messages entry point's initial
 * target maps onto the messages flow's nav target. Rooms are created on a StandInMatrixClient;
 * JUnit builds a new instance for each test method, so each test gets its own client. runBlocking
 * bridges the client's suspend calls.
 */
package io.element.android.appnav.room.joined

import io.element.android.appnav.room.RoomNavigationTarget
import io.element.android.features.messages.api.MessagesEntryPoint
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.toNavTarget
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.impl.StandInMatrixClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The first screen a joined room opens at, and the messages flow's first target. */
class JoinedRoomFirstScreenTest {
    private val client = StandInMatrixClient()
    private val event = EventId("\$event:localhost")

    private fun room(isSpace: Boolean) =
        runBlocking { client.getRoom(client.createRoom("Neighbours", isSpace)) } as JoinedRoom

    private fun first(target: RoomNavigationTarget, room: JoinedRoom) =
        initialElement(listOf(JoinedRoomLoadedFlowNode.Inputs(target, room)))

    @Test
    fun `a room opens its messages at the event, a space its space screen`() {
        // The same Root target gives different screens depending only on isSpace.
        assertEquals(JoinedRoomLoadedFlowNode.NavTarget.Messages(event), first(RoomNavigationTarget.Root(event), room(isSpace = false)))
        assertEquals(JoinedRoomLoadedFlowNode.NavTarget.Space, first(RoomNavigationTarget.Root(event), room(isSpace = true)))
    }

    @Test
    fun `details and notification settings open as asked, even for a space`() {
        // The space check does not override explicit targets, so Details on a space still opens
        // RoomDetails.
        assertEquals(JoinedRoomLoadedFlowNode.NavTarget.RoomDetails, first(RoomNavigationTarget.Details, room(isSpace = true)))
        assertEquals(
            JoinedRoomLoadedFlowNode.NavTarget.RoomNotificationSettings,
            first(RoomNavigationTarget.NotificationSettings, room(isSpace = false)),
        )
    }

    @Test
    fun `the messages flow opens the timeline at the focused event or the pinned messages`() {
        assertEquals(MessagesFlowNode.NavTarget.Messages(event), MessagesEntryPoint.InitialTarget.Messages(event).toNavTarget())
        assertEquals(MessagesFlowNode.NavTarget.PinnedMessagesList, MessagesEntryPoint.InitialTarget.PinnedMessages.toNavTarget())
    }
}
