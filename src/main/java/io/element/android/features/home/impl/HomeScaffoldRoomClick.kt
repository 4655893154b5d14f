package io.element.android.features.home.impl

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Forwards a room row tap to the scaffold `onRoomClick`.
 */
internal class HomeScaffoldRoomClick(
    private val onRoomClick: (RoomId) -> Unit,
) : (RoomListRoomSummary) -> Unit {
    /**
     * Only the room id is passed on; the rest of the summary is dropped.
     */
    override fun invoke(summary: RoomListRoomSummary) =
        onRoomClick(summary.roomId)
}
