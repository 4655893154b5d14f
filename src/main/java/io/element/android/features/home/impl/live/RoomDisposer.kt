package io.element.android.features.home.impl.live

import androidx.compose.runtime.DisposableEffectResult
import io.livekit.android.room.Room

/** Disconnects and releases the LiveKit [Room] on leaving the composition. */
internal class RoomDisposer(private val room: Room) : DisposableEffectResult {
    override fun dispose() {
        // Disconnect before release so the room is left while its resources still exist.
        room.disconnect()
        room.release()
    }
}
