package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.StateFlow

interface BaseRoom {
    val roomId: RoomId
    val roomInfoFlow: StateFlow<RoomInfo>

    /** Whether this is a direct chat with one other member. */
    suspend fun isDm(): Boolean

    /** The other member of a direct chat, or null. */
    suspend fun getDirectRoomMember(): RoomMember?
}
