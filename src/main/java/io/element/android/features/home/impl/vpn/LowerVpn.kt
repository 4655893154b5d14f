/*
 * Delegates straight to the given VpnController's lower call, adding no logic.
 */
package io.element.android.features.home.impl.vpn

suspend fun lowerVpn(controller: VpnController) {
    controller.lower()
}
