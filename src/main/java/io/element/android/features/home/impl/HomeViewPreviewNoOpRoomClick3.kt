package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.RoomId

/**
 * No-op room-click sink for the home view preview.
 */
internal object HomeViewPreviewNoOpRoomClick3 : (RoomId) -> Unit {
    /**
     * Discards every id; taps in this preview have no effect.
     */
    override fun invoke(roomId: RoomId) = Unit
}
