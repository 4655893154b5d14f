/*
 * Shows one LiveKit video track in a Compose layout by hosting a TextureViewRenderer through
 * AndroidView. The remembered state holds the created renderer and the track attached to it.
 * bindIfNeeded moves the renderer from the old track to the new one on creation and on each view
 * update. Three effects keep the mirroring in sync, detach the track when the room or track
 * changes, and release the renderer when the composable leaves.
 */
package io.element.android.features.home.impl.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import livekit.org.webrtc.RendererCommon

/**
 * Renders a single [VideoTrack] via LiveKit's WebRTC [io.livekit.android.renderer.TextureViewRenderer].
 *
 * @param room LiveKit room instance for initializing the renderer.
 * @param videoTrack Track to render, or null.
 * @param modifier Modifier for layout.
 * @param mirror Whether to mirror the video (e.g. for local camera).
 */
@Composable
public fun LiveVideoRenderer(
    room: Room,
    videoTrack: VideoTrack?,
    modifier: Modifier = Modifier,
    mirror: Boolean = false,
) {
    val localView = LocalView.current
    // In edit mode, such as a layout preview, no renderer is created and a black box fills the
    // space.
    if (localView.isInEditMode) {
        Box(modifier.background(Color.Black))
        return
    }

    var boundTrack by remember { mutableStateOf<VideoTrack?>(null) }
    var view by remember { mutableStateOf<TextureViewRenderer?>(null) }

    DisposableEffect(view, mirror) {
        view?.setMirror(mirror)
        onDispose { }
    }

    // Keyed on room and videoTrack, so this runs when either changes and on leaving; resetting
    // boundTrack to null makes the next bindIfNeeded attach the new track.
    DisposableEffect(room, videoTrack) {
        onDispose {
            val track = boundTrack
            val renderer = view
            if (renderer != null && track != null) {
                track.removeRenderer(renderer)
            }
            boundTrack = null
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            view?.release()
        }
    }

    fun bindIfNeeded(track: VideoTrack?, target: TextureViewRenderer) {
        // An equal track means the renderer is already attached, so returning early avoids adding
        // it twice on repeated updates.
        if (boundTrack == track) return
        // Detach the previously bound track from the currently remembered renderer.
        val renderer = view
        if (renderer != null) {
            boundTrack?.removeRenderer(renderer)
        }
        boundTrack = track
        track?.addRenderer(target)
    }

    AndroidView(
        factory = { ctx ->
            TextureViewRenderer(ctx).apply {
                // The renderer is initialized with the room before any track is added below.
                room.initVideoRenderer(this)
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                bindIfNeeded(videoTrack, this)
                // view is set only after binding, so the first bind finds no renderer to detach.
                view = this
            }
        },
        modifier = modifier,
        update = { textureView ->
            bindIfNeeded(videoTrack, textureView)
        },
    )
}
