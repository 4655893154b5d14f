package io.element.android.libraries.matrix.api

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.pusher.PushersService
import io.element.android.libraries.matrix.api.room.BaseRoom

/** A signed-in session of the messaging client. */
interface MatrixClient {
    /** The signed-in user's id, which names the session. */
    val sessionId: String
    suspend fun joinedRoomIds(): Result<Set<RoomId>>
    suspend fun getRoom(roomId: RoomId): BaseRoom?
    fun pushersService(): PushersService
}
