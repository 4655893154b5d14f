/*
 * Pauses and then releases the watch screen's ExoPlayer when its Compose effect is disposed.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class TubeWatchDisposable(
    val player: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        player.pause()
        player.release()
    }
}
