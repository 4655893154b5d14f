package io.element.android.features.home.impl.vpn

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Drives the app's single WireGuard tunnel through [GoBackend].
 *
 * @param context caller context.
 */
class VpnTunnelManager private constructor(context: Context) {
    /**
     * Only the application context is kept, so the caller's Activity or Service is not held for as
     * long as the manager lives.
     */
    private val appContext = context.applicationContext

    /**
     * Lazy, so the Go backend is not built until the first raise, lower or isUp call.
     */
    private val backend: Backend by lazy { GoBackend(appContext) }

    /** Last state seen from the tunnel callback, used if [GoBackend] cannot be asked directly. */
    @Volatile private var lastState: Tunnel.State = Tunnel.State.DOWN

    /**
     * Every state the tunnel callback reports is recorded in lastState, which isUp falls back on.
     */
    private val tunnel = HisnTunnel(TUNNEL_NAME) { lastState = it }

    /**
     * The Android consent intent for establishing the VPN, or `null` once consented.
     *
     * @param context caller context.
     */
    fun consentIntent(context: Context): Intent? = VpnService.prepare(context)

    /**
     * Brings the tunnel up from a WireGuard `wg-quick` config string.
     *
     * @param configText the WireGuard `wg-quick` config to tunnel through.
     * @return a failure if the config does not parse, the backend cannot start, or the OS will not
     *   honour the state change.
     */
    suspend fun raise(configText: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val config = parse(configText)
            // If parsing or setState throws, runCatching stops here, so the foreground service is
            // never started for a tunnel that did not come up.
            backend.setState(tunnel, Tunnel.State.UP, config)
            HisnVpnForegroundService.start(appContext)
        }
    }

    /** Tears the tunnel down. */
    suspend fun lower(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // The foreground service is stopped only after setState returns; a throw leaves it
            // running and yields a failure.
            backend.setState(tunnel, Tunnel.State.DOWN, null)
            HisnVpnForegroundService.stop(appContext)
        }
    }

    /**
     * Whether the tunnel is currently up, asked of [GoBackend]; falls back to the last state seen
     * if the backend cannot be asked.
     */
    fun isUp(): Boolean = runCatching { backend.getState(tunnel) == Tunnel.State.UP }
        .getOrDefault(lastState == Tunnel.State.UP)

    private fun parse(configText: String): Config {
        val reader = BufferedReader(InputStreamReader(ByteArrayInputStream(configText.toByteArray(Charsets.UTF_8)), Charsets.UTF_8))
        // use closes the reader even when Config.parse throws.
        return reader.use { Config.parse(it) }
    }

    companion object {
        /** The tunnel's name. */
        private const val TUNNEL_NAME = "tashabook"

        /** Returns a new manager for [context]. */
        fun create(context: Context) = VpnTunnelManager(context)
    }
}
