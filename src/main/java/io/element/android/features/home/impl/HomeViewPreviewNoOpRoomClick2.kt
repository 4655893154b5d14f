package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.RoomId

/**
 * No-op room-click sink for the home view preview.
 */
internal object HomeViewPreviewNoOpRoomClick2 : (RoomId) -> Unit {
    /**
     * Discards every id, so taps in this preview do nothing.
     */
    override fun invoke(roomId: RoomId) = Unit
}
