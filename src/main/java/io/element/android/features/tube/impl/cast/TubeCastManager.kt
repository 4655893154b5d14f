package io.element.android.features.tube.impl.cast

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for managing cast operations.
 *
 * Provides a unified API for Google Cast and external player integration.
 */
interface TubeCastManager {

    /** Current cast state */
    val castState: StateFlow<TubeCastState>

    /** Show Google Cast native device picker dialog */
    fun showNativeCastPicker(context: Context)

    /** Open video in an external media player */
    fun playOnExternalPlayer(context: Context, videoUrl: String, title: String)

    /** Load media onto the active cast session */
    fun loadMedia(videoUrl: String, title: String, subtitle: String?)

    /** Play video on a discovered DLNA device */
    suspend fun playOnDlnaDevice(device: CastTarget.DlnaDevice, videoUrl: String, title: String)

    /** Discover available cast targets */
    suspend fun discoverTargets()

    /** Stop current casting session */
    fun stopCast()
}
