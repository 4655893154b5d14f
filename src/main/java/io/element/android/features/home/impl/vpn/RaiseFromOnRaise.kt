package io.element.android.features.home.impl.vpn

/**
 * Raises the VPN from the onRaise handler.
 */
suspend fun raiseFromOnRaise(controller: VpnController) {
    // Keep this matching raiseFromConsent so both entry points raise the same way.
    controller.raise()
}
