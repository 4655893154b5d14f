/*
 * Builds the settings state from two stored switches, the real-backend flag and the crash-report
 * setting, and writes each change to storage before it updates the Compose state that drives the
 * view. Each value is read from storage once, when the presenter first enters composition, and is
 * then kept in remembered state. A change made elsewhere is therefore not seen until the presenter
 * leaves composition and comes back.
 */
package io.element.android.features.preferences.impl.root

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.rageshake.impl.crash.TashabookCrashSettings
import io.element.android.libraries.architecture.Presenter

data class PreferencesRootState(
    val realBackendEnabled: Boolean,
    val crashReportsEnabled: Boolean,
    val eventSink: (PreferencesRootEvents) -> Unit,
)

sealed interface PreferencesRootEvents {
    data class SetRealBackendEnabled(val enabled: Boolean) : PreferencesRootEvents
    data class SetCrashReportsEnabled(val enabled: Boolean) : PreferencesRootEvents
}

/** The settings root: this app's own switches, the live data of the wings and the crash reports. */
class PreferencesRootPresenter(private val context: Context) : Presenter<PreferencesRootState> {
    @Composable
    override fun present(): PreferencesRootState {
        val crashSettings = remember { TashabookCrashSettings(context) }
        // Storage is read only on the first composition; later recompositions reuse the remembered
        // value.
        var realBackendEnabled by remember { mutableStateOf(HisnBackendConfig.isRealBackendEnabled(context)) }
        var crashReportsEnabled by remember { mutableStateOf(crashSettings.isEnabled) }
        return PreferencesRootState(realBackendEnabled, crashReportsEnabled) { event ->
            when (event) {
                is PreferencesRootEvents.SetRealBackendEnabled -> {
                    // The stored flag is written before the state changes, so a throw here leaves
                    // the switch as it was.
                    HisnBackendConfig.setRealBackendEnabled(context, event.enabled)
                    realBackendEnabled = event.enabled
                }
                is PreferencesRootEvents.SetCrashReportsEnabled -> {
                    // The same order as above: storage first, then the state the switch reads.
                    crashSettings.isEnabled = event.enabled
                    crashReportsEnabled = event.enabled
                }
            }
        }
    }
}
