// Stand-in for the messaging client: the real one is a native SDK that syncs with a homeserver, and
// neither can be had here. It keeps the session's joined rooms in memory; createRoom adds one.
package io.element.android.libraries.matrix.impl

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

class StandInMatrixClient(private val serverName: String = "localhost") : MatrixClient {
    private val rooms = LinkedHashMap<RoomId, StandInRoom>()

    fun createRoom(name: String, isSpace: Boolean = false): RoomId = synchronized(rooms) {
        val id = RoomId("!${UUID.randomUUID()}:$serverName")
        rooms[id] = StandInRoom(RoomInfo(id, name, isSpace))
        id
    }

    override suspend fun joinedRoomIds(): Result<Set<RoomId>> = Result.success(synchronized(rooms) { rooms.keys.toSet() })

    override suspend fun getRoom(roomId: RoomId): BaseRoom? = synchronized(rooms) { rooms[roomId] }

    private class StandInRoom(info: RoomInfo) : JoinedRoom {
        override val roomId = info.id
        override val roomInfoFlow: StateFlow<RoomInfo> = MutableStateFlow(info)
    }
}
