/* STAND-IN for the LiveKit SDK's Room (see io/livekit/android/LiveKitStandIn.kt). */
package io.livekit.android.room

import android.util.Base64
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

class Room internal constructor() {
    private val _events = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<RoomEvent> = _events
    val localParticipant = LocalParticipant(this)
    val remoteParticipants: MutableMap<String, RemoteParticipant> = ConcurrentHashMap()
    internal var key: String? = null
    internal var identity: String = ""
    private var canPublish = false

    /** Joins the room named by the token's `video.room` claim; a token that isn't such a JWT is refused. */
    suspend fun connect(url: String, token: String) {
        // Only the token's payload is decoded. Its signature is never checked and no server is
        // contacted, whereas a LiveKit server verifies the token.
        val claims = runCatching {
            JSONObject(String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_WRAP)))
        }.getOrNull()
        val room = claims?.optJSONObject("video")?.optString("room").orEmpty()
        if (room.isEmpty()) throw IllegalArgumentException("LiveKit refused the token")
        disconnect()
        identity = claims!!.optString("sub").ifEmpty { "participant" } + "#" + System.identityHashCode(this)
        canPublish = claims.getJSONObject("video").optBoolean("canPublish")
        key = "$url/$room"
        val peers = rooms.getOrPut(key!!) { ConcurrentHashMap.newKeySet() }
        peers.forEach { peer ->
            peer.localParticipant.camera?.let { remoteOf(peer).add(it) }
        }
        peers.add(this)
    }

    fun disconnect() {
        val k = key ?: return
        key = null
        rooms[k]?.remove(this)
        rooms[k]?.forEach { it.peerLeft(this) }
        localParticipant.camera = null
        remoteParticipants.clear()
        _events.tryEmit(RoomEvent.Disconnected(this, "CLIENT_INITIATED"))
    }

    fun release() = disconnect()

    /**
     * Does nothing here. LiveKit's Room initialises the renderer with its shared EGL context.
     */
    fun initVideoRenderer(renderer: TextureViewRenderer) = Unit

    private fun remoteOf(peer: Room) = remoteParticipants.getOrPut(peer.identity) { RemoteParticipant(peer.identity) }

    private fun RemoteParticipant.add(publication: TrackPublication) {
        trackPublications[publication.sid] = publication
        _events.tryEmit(RoomEvent.TrackSubscribed(this@Room, publication.track!!, publication))
    }

    internal fun published(publication: TrackPublication?, old: TrackPublication?) {
        rooms[key ?: return]?.filter { it !== this }?.forEach { peer ->
            val remote = peer.remoteOf(this)
            old?.let { remote.trackPublications.remove(it.sid); peer._events.tryEmit(RoomEvent.TrackUnsubscribed(peer, it.track!!)) }
            publication?.let { with(peer) { remote.add(it) } }
        }
    }

    private fun peerLeft(peer: Room) {
        remoteParticipants.remove(peer.identity)?.trackPublications?.values?.forEach {
            _events.tryEmit(RoomEvent.TrackUnsubscribed(this, it.track!!))
        }
    }

    companion object {
        private val rooms = ConcurrentHashMap<String, MutableSet<Room>>()

        /** The server's side (its room service): how many are in [room] at [url] on a token that may not publish. */
        fun subscribers(url: String, room: String) = rooms["$url/$room"].orEmpty().count { !it.canPublish }
    }
}

class LocalParticipant internal constructor(private val room: Room) {
    internal var camera: TrackPublication? = null
    var isMicrophoneEnabled = false
        private set

    suspend fun setCameraEnabled(enabled: Boolean): Boolean {
        check(room.key != null) { "not connected" }
        val old = camera
        if (enabled == (old != null)) return true
        camera = if (enabled) TrackPublication(VideoTrack("camera"), Track.Source.CAMERA) else null
        room.published(camera, old)
        return true
    }

    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean {
        check(room.key != null) { "not connected" }
        // Only the flag changes, so getTrackPublication(MICROPHONE) stays null. LiveKit publishes
        // an audio track here.
        isMicrophoneEnabled = enabled
        return true
    }

    fun getTrackPublication(source: Track.Source): TrackPublication? = camera?.takeIf { it.source == source }
}

class RemoteParticipant internal constructor(val identity: String) {
    val trackPublications: MutableMap<String, TrackPublication> = ConcurrentHashMap()
}
