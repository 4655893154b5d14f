package io.element.android.features.home.impl.model

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo

/** A row of the chat list. */
data class RoomListRoomSummary(
    val roomId: RoomId,
    val name: String,
)

/** What the client knows of each joined room; a failed lookup counts as none. */
internal suspend fun MatrixClient.joinedRoomInfos(): List<RoomInfo> =
    joinedRoomIds().getOrDefault(emptySet()).mapNotNull { getRoom(it)?.roomInfoFlow?.value }
