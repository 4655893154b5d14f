package io.element.android.features.home.impl.vpn

import android.content.Context
import android.content.Intent
import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The VPN wing's single source of connection state.
 *
 * It owns the control [VpnWingService], the on-device tunnel ([VpnTunnelManager]), the selected
 * exit, and the connection state drawn from the [VpnConnState] set. Two modes:
 *
 *  - DEVELOPER SIMULATION — no consent, no engine, no network. [raise] narrates the named
 *    [TunnelStage]s on a timer and lands [VpnConnState.Up] `(true)`.
 *  - REAL — [raise] provisions (or restores) a peer and hands the config to
 *    [VpnTunnelManager]. Without an engine or a usable config it fails as
 *    [VpnFailKind.NoConfig] — never a false Up.
 *
 * Failure mapping: [HisnVpnUnavailableException] → [VpnConnState.Unavailable]; engine raise
 * failed → [VpnFailKind.RaiseFailed]; auth → [VpnFailKind.AuthRequired]; no usable config →
 * [VpnFailKind.NoConfig]; anything else → [VpnFailKind.Generic].
 */
class VpnController(
    private val service: VpnWingService,
    private val tunnel: VpnTunnelManager?,
    private val store: VpnWingStore,
    /** Developer simulation — no consent, no engine, no network. */
    val simulate: Boolean,
) {
    private val _state = MutableStateFlow<VpnConnState>(VpnConnState.Down)
    val state: StateFlow<VpnConnState> = _state.asStateFlow()

    private val _exits = MutableStateFlow<List<VpnExit>>(emptyList())
    val exits: StateFlow<List<VpnExit>> = _exits.asStateFlow()

    /**
     * Starts from the persisted selection. load() may replace it if the catalogue does not list
     * it.
     */
    private val _selectedExit = MutableStateFlow(store.selectedExit)
    val selectedExit: StateFlow<String> = _selectedExit.asStateFlow()

    private val _peer = MutableStateFlow<VpnPeer?>(null)
    val peer: StateFlow<VpnPeer?> = _peer.asStateFlow()

    /** True once the catalogue load has answered (one way or the other) — `false` = unknown. */
    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    /**
     * Fetches the exit catalogue: the first exit is chosen when the stored one is not listed,
     * then the peer for the selected exit is fetched.
     */
    suspend fun load() {
        try {
            val list = service.listExits()
            _exits.value = list
            // An empty catalogue keeps the stored selection unchanged.
            if (list.isNotEmpty() && list.none { it.code == _selectedExit.value }) {
                select(list.first().code)
            }
            // A failure here jumps to the catch blocks after the exit list has already been
            // published.
            _peer.value = service.peer(_selectedExit.value)
            // Reachable again → the surface leaves Unavailable state.
            if (_state.value is VpnConnState.Unavailable) _state.value = VpnConnState.Down
        } catch (e: HisnVpnUnavailableException) {
            _state.value = VpnConnState.Unavailable
        } catch (_: Exception) {
            // Any other failure leaves the current state as it is.
        }
        // Reached after success and after either caught failure, so loaded turns true exactly once
        // an answer or error arrives.
        _loaded.value = true
    }

    /**
     * Chooses another exit. Picking a different exit while raised lowers the tunnel first.
     * The peer is re-fetched for the new exit; a failed fetch clears the peer.
     */
    suspend fun selectExit(code: String) {
        if (code == _selectedExit.value) return
        // The tunnel is lowered while the old exit is still selected.
        if (_state.value is VpnConnState.Up) lower()
        select(code)
        // Any failure, including an unavailable service, leaves the peer null without touching
        // state.
        _peer.value = runCatching { service.peer(code) }.getOrNull()
    }

    private fun select(code: String) {
        store.selectedExit = code
        _selectedExit.value = code
    }

    /**
     * The OS VPN-consent intent, or `null` in developer simulation or when the tunnel gives none.
     */
    fun consentIntent(context: Context): Intent? =
        if (simulate) null else tunnel?.consentIntent(context)

    /**
     * Drives the connect. SIMULATION narrates the stages while the dwell elapses, then lands
     * Up as a preview. REAL provisions or restores the peer and raises the engine; failure
     * returns a named [VpnFailKind], never a false Up.
     */
    suspend fun raise() = coroutineScope {
        // Set synchronously so observers see Raising at once, before the launched narrator gets
        // its first turn.
        _state.value = VpnConnState.Raising(TunnelStage.Reaching)
        // Steps through the stages, staying on the last one until cancelled.
        val narrator = launch {
            val stages = TunnelStage.entries
            var index = 0
            while (isActive) {
                // The clamp keeps the index in range even if the increment below is changed. Once
                // the last stage is reached, the narrator repeats it.
                _state.value = VpnConnState.Raising(stages[index.coerceAtMost(stages.lastIndex)])
                if (index < stages.lastIndex) index++
                delay(STAGE_DWELL_MILLIS)
            }
        }
        if (simulate) {
            // With 4_200 ms total and 1_400 ms per stage, the narrator gets about three ticks (at
            // 0, 1_400 and 2_800 ms) before Up lands.
            delay(SIMULATION_MILLIS)
            narrator.cancel()
            _state.value = VpnConnState.Up(preview = true)
        } else {
            val landed = realRaise()
            // Cancel the narrator before writing the result. Otherwise its next tick could
            // overwrite the terminal state with Raising. Also, coroutineScope waits for its
            // children, so an uncancelled narrator would keep raise() from ever returning.
            narrator.cancel()
            _state.value = landed
        }
    }

    /** The real (non-simulated) connection sequence → terminal state. */
    private suspend fun realRaise(): VpnConnState {
        // Snapshot of the selected exit, so the config lookup and the provision call use the
        // same exit.
        val targetExit = _selectedExit.value
        // Without a tunnel engine the failure is NoConfig, and no network call is made.
        val engine = tunnel ?: return VpnConnState.Failed(VpnFailKind.NoConfig)
        return try {
            var config = store.configFor(targetExit)
            val existing = service.peer(targetExit)
            // Provision when either half is missing: no peer on the service side, or no usable
            // stored config for this exit.
            if (existing == null || config.isNullOrBlank()) {
                // No peer for this exit (or its stored config is missing): provision and
                // store the returned config.
                val provisioned = service.provision(targetExit)
                config = provisioned.config
                // A blank returned config is not stored and falls through to NoConfig below.
                if (!config.isNullOrBlank()) store.saveConfig(targetExit, config)
                _peer.value = provisioned.peer
            } else {
                _peer.value = existing
            }
            if (config.isNullOrBlank()) {
                VpnConnState.Failed(VpnFailKind.NoConfig)
            } else if (engine.raise(config).isSuccess) {
                // A successful hand-off to the engine counts as Up.
                VpnConnState.Up(preview = false)
            } else {
                VpnConnState.Failed(VpnFailKind.RaiseFailed)
            }
        } catch (_: HisnVpnUnavailableException) {
            VpnConnState.Unavailable
        } catch (_: HisnAuthRequiredException) {
            VpnConnState.Failed(VpnFailKind.AuthRequired)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            VpnConnState.Failed(VpnFailKind.Generic)
        }
    }

    /** Lowers the tunnel (outside simulation) and moves to Down. */
    suspend fun lower() {
        // State moves to Down even when there is no tunnel.
        if (!simulate) tunnel?.lower()
        _state.value = VpnConnState.Down
    }

    /**
     * Clears the stored config and deletes the peer for the selected exit, lowering first
     * when raised.
     */
    suspend fun deletePeer() {
        if (_state.value is VpnConnState.Up) lower()
        val exit = _selectedExit.value
        // The stored config is cleared before the remote delete. If the delete fails, the next
        // raise() still has to provision again.
        store.clearConfig(exit)
        try {
            service.deletePeer(exit)
            _peer.value = null
            _state.value = VpnConnState.Down
        } catch (_: HisnVpnUnavailableException) {
            _state.value = VpnConnState.Unavailable
        } catch (_: Exception) {
            _state.value = VpnConnState.Failed(VpnFailKind.Generic)
        }
    }

    /** Clears the visible failure back to Down for another attempt. */
    fun retry() {
        _state.value = VpnConnState.Down
    }

    private companion object {
        /** Total developer-simulation dwell. */
        const val SIMULATION_MILLIS = 4_200L

        /** Per-stage dwell while the stages are narrated. */
        const val STAGE_DWELL_MILLIS = 1_400L
    }
}
