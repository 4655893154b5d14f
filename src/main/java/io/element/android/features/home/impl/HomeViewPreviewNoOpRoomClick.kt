package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.RoomId

/**
 * No-op room-click sink for the home view preview.
 */
internal object HomeViewPreviewNoOpRoomClick : (RoomId) -> Unit {
    /**
     * Discards every id, so room taps in the preview do nothing.
     */
    override fun invoke(roomId: RoomId) = Unit
}
