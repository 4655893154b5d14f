/*
 * Drives one eSIM install and publishes its progress as a StateFlow of CeremonyState. install sets
 * Running and starts a child coroutine that advances the shown CarrierStage on a timer. It then
 * either waits out a fixed simulation or calls the installer. In both cases it cancels the timer
 * and writes Connected or Failed.
 */
package io.element.android.features.home.impl.esim

import android.app.Activity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Runs an eSIM download and steps the exposed [state] through the [CarrierStage]s
 * until the download finishes.
 */
class EsimInstallController(private val installer: EuiccInstaller = EuiccInstaller()) {

    private val _state = MutableStateFlow<CeremonyState>(CeremonyState.Idle)
    val state: StateFlow<CeremonyState> = _state.asStateFlow()

    fun canInstallDirectly(activity: Activity): Boolean = installer.isEnabled(activity)

    fun reset() { _state.value = CeremonyState.Idle }

    /**
     * The narrator loops while active, so coroutineScope would never return unless it is
     * cancelled. If download throws, the scope cancels the narrator and the state stays at the
     * last Running stage.
     */
    suspend fun install(activity: Activity, lpaActivationCode: String, simulate: Boolean) = coroutineScope {
        _state.value = CeremonyState.Running(CarrierStage.Reaching)

        // Advance through the stages on a timer until the result arrives.
        val narrator = launch {
            val stages = CarrierStage.entries
            var i = 0
            while (isActive) {
                // The index climbs to lastIndex and stops there. With a 1400 ms dwell, the stages
                // show at 0, 1400 and 2800 ms, and then RaisingLine repeats.
                _state.value = CeremonyState.Running(stages[i.coerceAtMost(stages.lastIndex)])
                if (i < stages.lastIndex) i++
                delay(STAGE_DWELL_MILLIS)
            }
        }

        if (simulate) {
            // Simulation: wait a fixed time and report a preview connection.
            delay(SIMULATION_MILLIS)
            narrator.cancel()
            _state.value = CeremonyState.Connected(preview = true)
            return@coroutineScope
        }

        val result = installer.download(activity, lpaActivationCode)
        narrator.cancel()
        _state.value = when (result) {
            EuiccResult.Success -> CeremonyState.Connected(preview = false)
            EuiccResult.Unsupported -> CeremonyState.Failed("This device can't write an eSIM directly — use the QR code.")
            is EuiccResult.Failure -> CeremonyState.Failed("${result.message}\n\neUICC code ${result.detailedCode}")
        }
    }

    private companion object {
        const val STAGE_DWELL_MILLIS = 1400L
        const val SIMULATION_MILLIS = 4200L
    }
}
