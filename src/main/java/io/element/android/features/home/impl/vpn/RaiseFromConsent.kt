package io.element.android.features.home.impl.vpn

/**
 * Raises the VPN from the consent launcher callback. Same controller call as the onRaise handler.
 */
suspend fun raiseFromConsent(controller: VpnController) {
    // Keep this matching raiseFromOnRaise so both entry points raise the same way.
    controller.raise()
}
