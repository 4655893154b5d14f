/*
 * Delegates straight to the given VpnController's load call, adding no logic.
 */
package io.element.android.features.home.impl.vpn

suspend fun loadVpn(controller: VpnController) {
    controller.load()
}
