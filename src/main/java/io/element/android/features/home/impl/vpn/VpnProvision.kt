/*
 * Bundles a stored peer with its config text and optional endpoint.
 */
package io.element.android.features.home.impl.vpn

data class VpnProvision(
    val peer: VpnPeer,
    val config: String,
    val endpoint: String?,
)
