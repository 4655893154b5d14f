/*
 * Provides a TubeCastManager whose state stays at its defaults and whose actions, including
 * discovery and playback, all return without doing anything.
 */
package io.element.android.features.tube.impl.cast

import android.content.Context

import kotlinx.coroutines.flow.MutableStateFlow

class NoOpTubeCastManager : TubeCastManager {
    /**
     * Exposed as a mutable flow, though nothing here writes to it.
     */
    override val castState = MutableStateFlow(TubeCastState())

    override fun loadMedia(videoUrl: String, title: String, subtitle: String?) {}
    override fun stopCast() {}
    override fun showNativeCastPicker(context: Context) {}
    override suspend fun discoverTargets() {}
    override suspend fun playOnDlnaDevice(device: CastTarget.DlnaDevice, videoUrl: String, title: String) {}
    override fun playOnExternalPlayer(context: Context, videoUrl: String, title: String) {}
}
