/*
 * Delegates peer removal to the given VpnController's deletePeer call, adding nothing.
 */
package io.element.android.features.home.impl.vpn

suspend fun removePeer(controller: VpnController) {
    controller.deletePeer()
}
