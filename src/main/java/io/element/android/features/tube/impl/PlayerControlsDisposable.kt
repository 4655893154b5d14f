/*
 * Detaches a PlayerListener from its ExoPlayer when the Compose effect that registered it leaves
 * composition.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerControlsDisposable(
    val player: ExoPlayer,
    val listener: PlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
