package io.element.android.features.home.impl.live

import io.livekit.android.room.track.VideoTrack

/**
 * Connecting is also where a lost track lands when there is no playback URL.
 */
internal sealed interface ViewerState {
    data object Connecting : ViewerState
    /** LiveKit video track subscribed. */
    data class LiveKitTrack(val track: VideoTrack) : ViewerState
    /** HLS fallback via ExoPlayer. */
    data object Hls : ViewerState
    /**
     * message is already localized text shown to the user.
     */
    data class Failed(val message: String) : ViewerState
}
