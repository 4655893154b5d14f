package io.element.android.features.home.impl.live

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import io.livekit.android.room.Room
import io.livekit.android.room.track.video.CameraCapturerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The broadcaster screen's teardown.
 *
 * `endBroadcast` runs in its own IO scope so that it isn't cancelled along with the screen. After that the token refresh
 * stops, the foreground service stops, the camera provider is unregistered and the room is disconnected and released.
 */
internal class LiveBroadcastDisposableEffect(
    private val context: Context,
    private val room: Room,
    private val liveSessionIdState: MutableState<String?>,
    private val service: LiveService,
    private val tokenRefreshJobState: MutableState<Job?>,
    private val cameraProviderState: MutableState<CameraCapturerUtils.CameraProvider?>,
) : DisposableEffectResult {
    override fun dispose() {
        // The broadcast is ended only if a session id was set; without one there is nothing to
        // end.
        liveSessionIdState.value?.let { liveSessionId ->
            CoroutineScope(Dispatchers.IO).launch {
                // Failures are swallowed because this scope has no other handler; ending is best
                // effort.
                runCatching { service.endBroadcast(liveSessionId) }
            }
        }
        tokenRefreshJobState.value?.cancel()
        // Cleared so the state no longer holds a cancelled job.
        tokenRefreshJobState.value = null
        LiveBroadcastForegroundService.stop(context)
        cameraProviderState.value?.let(CameraCapturerUtils::unregisterCameraProvider)
        // Disconnect comes before release so the room leaves the session first.
        room.disconnect()
        room.release()
    }
}
