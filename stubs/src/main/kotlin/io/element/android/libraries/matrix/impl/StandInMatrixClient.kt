// Stand-in for the messaging client: the real one is a native SDK that syncs with a homeserver, and
// neither can be had here. It keeps the session's joined rooms and its pushers in memory; createRoom adds a room
// (a direct chat when it is given the other member).
package io.element.android.libraries.matrix.impl

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.pusher.PushersService
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

class StandInMatrixClient(private val serverName: String = "localhost") : MatrixClient {
    private val rooms = LinkedHashMap<RoomId, StandInRoom>()
    override val sessionId = "@me:$serverName"

    /** The registered HTTP pushers: push key to (gateway URL, client secret). */
    val pushers = java.util.concurrent.ConcurrentHashMap<String, Pair<String, String>>()

    override fun pushersService() = object : PushersService {
        override suspend fun setHttpPusher(pushKey: String, gatewayUrl: String, clientSecret: String): Result<Unit> {
            pushers[pushKey] = gatewayUrl to clientSecret
            return Result.success(Unit)
        }

        override suspend fun unsetHttpPusher(pushKey: String, gatewayUrl: String): Result<Unit> {
            pushers.remove(pushKey)
            return Result.success(Unit)
        }
    }

    fun createRoom(name: String, isSpace: Boolean = false, directMember: RoomMember? = null): RoomId = synchronized(rooms) {
        val id = RoomId("!${UUID.randomUUID()}:$serverName")
        rooms[id] = StandInRoom(RoomInfo(id, name, isSpace), directMember)
        id
    }

    override suspend fun joinedRoomIds(): Result<Set<RoomId>> = Result.success(synchronized(rooms) { rooms.keys.toSet() })

    override suspend fun getRoom(roomId: RoomId): BaseRoom? = synchronized(rooms) { rooms[roomId] }

    private class StandInRoom(info: RoomInfo, private val directMember: RoomMember?) : JoinedRoom {
        override val roomId = info.id
        override val roomInfoFlow: StateFlow<RoomInfo> = MutableStateFlow(info)
        override suspend fun isDm() = directMember != null
        override suspend fun getDirectRoomMember() = directMember
    }
}
