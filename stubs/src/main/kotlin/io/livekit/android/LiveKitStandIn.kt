/*
 * STAND-IN, not the LiveKit SDK: the SDK (a native WebRTC media engine; its artifacts need a
 * JitPack-only audioswitch) is not to be had here. Only the members the app calls. Rooms are an
 * in-process registry keyed by server URL and the `video.room` claim of the join token (a JWT):
 * a participant that enables its camera shows up as a remote video track in every other Room
 * connected to the same room. No media flows; a VideoTrack only counts its renderers.
 */
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    fun create(appContext: Context): Room = Room()
}
