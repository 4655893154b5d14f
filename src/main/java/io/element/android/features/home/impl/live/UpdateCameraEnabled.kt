package io.element.android.features.home.impl.live

import androidx.compose.runtime.MutableState
import io.livekit.android.room.Room

/**
 * Turns the local camera on or off to match the toggle.
 */
internal suspend fun updateCameraEnabled(room: Room, cameraOnState: MutableState<Boolean>) {
    // Reads the toggle once, so each later flip needs another call.
    room.localParticipant.setCameraEnabled(cameraOnState.value)
}
