/* STAND-IN for the LiveKit SDK's video view (see io/livekit/android/LiveKitStandIn.kt): draws nothing. */
package io.livekit.android.renderer

import android.content.Context
import android.view.TextureView
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.VideoSink

class TextureViewRenderer(context: Context) : TextureView(context), VideoSink {
    var mirror = false
        private set
    fun setMirror(mirror: Boolean) { this.mirror = mirror }
    fun setScalingType(type: RendererCommon.ScalingType) = Unit
    fun release() = Unit
}
