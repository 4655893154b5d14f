/*
 * Compose dispose hook that frees the given ExoPlayer, which must not be used after disposal.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Releases an [ExoPlayer] instance on dispose.
 */
class ShortsPlayerRelease(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
