package io.element.android.features.home.impl.vpn

import com.wireguard.android.backend.Tunnel

/** The app's one WireGuard tunnel; every state the backend reports goes to [onState]. */
class HisnTunnel(
    private val name: String,
    private val onState: (Tunnel.State) -> Unit,
) : Tunnel {
    override fun getName(): String = name

    override fun onStateChange(newState: Tunnel.State) = onState(newState)
}
