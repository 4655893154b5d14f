package io.element.android.features.home.impl.live

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Releases the live [ExoPlayer] HLS player on leaving the composition. */
internal class HlsPlayerDisposer(private val hlsPlayer: ExoPlayer) : DisposableEffectResult {
    /**
     * After this the player cannot be reused; a new one is needed.
     */
    override fun dispose() = hlsPlayer.release()
}
