/*
 * Copies each playing-state change from the player into a Compose MutableState that the UI reads.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

internal class PlayerListener(
    val isPlaying: MutableState<Boolean>
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) { isPlaying.value = playing }
}
