/* STAND-IN for the LiveKit SDK's camera provider registry (see io/livekit/android/LiveKitStandIn.kt). */
package io.livekit.android.room.track.video

object CameraCapturerUtils {
    interface CameraProvider

    val providers: MutableList<CameraProvider> = mutableListOf()
    fun registerCameraProvider(provider: CameraProvider) { providers.add(provider) }
    fun unregisterCameraProvider(provider: CameraProvider) { providers.remove(provider) }
}
