package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Forwards a space item tap to `onRoomClick`.
 */
internal class HomeScaffoldSpaceClick(
    private val onRoomClick: (RoomId) -> Unit,
) : (RoomId) -> Unit {
    /**
     * Space taps share the room callback and pass the id unchanged.
     */
    override fun invoke(spaceId: RoomId) = onRoomClick(spaceId)
}
