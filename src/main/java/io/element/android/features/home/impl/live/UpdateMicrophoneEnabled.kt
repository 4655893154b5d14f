package io.element.android.features.home.impl.live

import androidx.compose.runtime.MutableState
import io.livekit.android.room.Room

/**
 * Turns the local microphone on or off to match the toggle.
 */
internal suspend fun updateMicrophoneEnabled(room: Room, micOnState: MutableState<Boolean>) {
    // Reads the toggle once, so each later flip needs another call.
    room.localParticipant.setMicrophoneEnabled(micOnState.value)
}
