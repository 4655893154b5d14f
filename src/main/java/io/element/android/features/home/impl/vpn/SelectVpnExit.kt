/*
 * Passes the exit string unchanged to the controller's selectExit call.
 */
package io.element.android.features.home.impl.vpn

suspend fun selectVpnExit(controller: VpnController, exit: String) {
    controller.selectExit(exit)
}
