/*
 * STAND-IN for the tunnel library's GoBackend, which loads the native wg-go library and drives the
 * device's VPN service: neither exists off a device. It takes the library's place on the classpath
 * (the library's Config, Tunnel and Backend stay the real ones, so the app's configs are parsed for
 * real) and keeps each tunnel's state, telling the tunnel of every change. No packet moves.
 */
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config
import java.util.concurrent.ConcurrentHashMap

class GoBackend(@Suppress("UNUSED_PARAMETER") context: Context) : Backend {
    private val states = ConcurrentHashMap<String, Tunnel.State>()

    override fun getRunningTunnelNames(): Set<String> = states.filterValues { it == Tunnel.State.UP }.keys

    override fun getState(tunnel: Tunnel): Tunnel.State = states[tunnel.name] ?: Tunnel.State.DOWN

    override fun getStatistics(tunnel: Tunnel): Statistics = throw UnsupportedOperationException("no traffic in the stand-in")

    override fun getVersion(): String = "stand-in"

    override fun isAlwaysOn(): Boolean = false

    override fun isLockdownEnabled(): Boolean = false

    override fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val target = if (state == Tunnel.State.TOGGLE) Tunnel.State.of(getState(tunnel) != Tunnel.State.UP) else state
        require(target == Tunnel.State.DOWN || config != null) { "a tunnel comes up only with a config" }
        if (states.put(tunnel.name, target) != target) tunnel.onStateChange(target)
        return target
    }
}
