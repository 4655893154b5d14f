package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.StateFlow

interface BaseRoom {
    val roomId: RoomId
    val roomInfoFlow: StateFlow<RoomInfo>
}
