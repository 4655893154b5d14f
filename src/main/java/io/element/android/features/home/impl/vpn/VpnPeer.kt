package io.element.android.features.home.impl.vpn

/** A provisioned peer for a region; holds only its public key. */
data class VpnPeer(
    val region: String,
    val address: String,
    val publicKey: String,
    val createdAt: String?,
)
