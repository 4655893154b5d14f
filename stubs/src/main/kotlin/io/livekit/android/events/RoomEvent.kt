/* STAND-IN for the LiveKit SDK's room events (see io/livekit/android/LiveKitStandIn.kt). */
package io.livekit.android.events

import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication

sealed class RoomEvent(val room: Room) {
    class TrackSubscribed(room: Room, val track: Track, val publication: TrackPublication) : RoomEvent(room)
    class TrackUnsubscribed(room: Room, val track: Track) : RoomEvent(room)
    /**
     * reason is a String here, where LiveKit gives a DisconnectReason.
     */
    class Disconnected(room: Room, val reason: String) : RoomEvent(room)
}
