/* STAND-IN for the WebRTC pieces of the LiveKit SDK the app names (see io/livekit/android/LiveKitStandIn.kt). */
package livekit.org.webrtc

import androidx.lifecycle.LifecycleOwner
import io.livekit.android.room.track.video.CameraCapturerUtils

interface VideoSink

object RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
}

object CameraXHelper {
    fun createCameraProvider(lifecycleOwner: LifecycleOwner): CameraCapturerUtils.CameraProvider =
        object : CameraCapturerUtils.CameraProvider {}
}
