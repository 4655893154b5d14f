/*
 * Turns LiveKit room events into updates of the caller's viewerState, and suspends inside collect
 * until the flow ends or the calling coroutine is cancelled. The session's playbackUrl decides
 * every fallback. When it is non-null the state falls back to Hls, and when it is null it falls
 * back to Connecting or Failed.
 */
package io.element.android.features.home.impl.live

import android.content.Context
import androidx.compose.runtime.MutableState
import io.element.android.libraries.ui.strings.R
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import timber.log.Timber

/** Collects Room events for [room]/[session]; runs in a composable coroutine scope. */
internal suspend fun observeRoomEvents(
    room: Room,
    session: LiveSession,
    context: Context,
    viewerState: MutableState<ViewerState>,
) {
    room.events.collect { roomEvent ->
        when (roomEvent) {
            is RoomEvent.TrackSubscribed -> {
                // A track that is not a VideoTrack casts to null and is skipped.
                val video = roomEvent.track as? VideoTrack
                // Only camera video is shown, so video from any other source is ignored, and each
                // new camera subscription replaces whatever is on screen.
                if (video != null && roomEvent.publication.source == Track.Source.CAMERA) {
                    viewerState.value = ViewerState.LiveKitTrack(video)
                }
            }
            is RoomEvent.TrackUnsubscribed -> {
                // The watched track went away: fall back to HLS if the session has a
                // playback URL, otherwise go back to connecting.
                if (viewerState.value.let { it is ViewerState.LiveKitTrack && it.track == roomEvent.track}) {
                    // This is reached only when the removed track is the one being shown, so other
                    // tracks going away leave the state alone.
                    viewerState.value = if (session.playbackUrl != null) {
                        ViewerState.Hls
                    } else {
                        ViewerState.Connecting
                    }
                }
            }
            is RoomEvent.Disconnected -> {
                Timber.w("Live viewer room disconnected (reason=%s)", roomEvent.reason)
                // A disconnect overrides any current state, including a live track. The error text
                // is read from resources at the moment the event arrives.
                viewerState.value = if (session.playbackUrl != null) {
                    ViewerState.Hls
                } else {
                    ViewerState.Failed(context.getString(R.string.screen_live_viewer_error))
                }
            }
            else -> Unit
        }
    }
}
