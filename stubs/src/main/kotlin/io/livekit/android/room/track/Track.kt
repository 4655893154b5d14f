/* STAND-IN for the LiveKit SDK's tracks (see io/livekit/android/LiveKitStandIn.kt). */
package io.livekit.android.room.track

import java.util.UUID
import livekit.org.webrtc.VideoSink

open class Track(val name: String) {
    enum class Source { CAMERA, MICROPHONE, SCREEN_SHARE, UNKNOWN }
}

class VideoTrack(name: String) : Track(name) {
    val sinks: MutableSet<VideoSink> = LinkedHashSet()
    fun addRenderer(renderer: VideoSink) { sinks.add(renderer) }
    fun removeRenderer(renderer: VideoSink) { sinks.remove(renderer) }
}

class TrackPublication(val track: Track?, val source: Track.Source) {
    /**
     * This is a random UUID here, while LiveKit's sid is assigned by the server.
     */
    val sid: String = UUID.randomUUID().toString()
}
