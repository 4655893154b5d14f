/*
 * Lists where a video can go: Chromecast, a named DLNA device, or an external player.
 */
package io.element.android.features.tube.impl.cast

sealed interface CastTarget {
    data object Chromecast : CastTarget
    data class DlnaDevice(
        val name: String,
        val location: String,
        val host: String,
    ) : CastTarget

    data object ExternalPlayer : CastTarget
}
