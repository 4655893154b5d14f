/*
 * Lifecycle of an eSIM install: idle, running at a stage, connected (preview or real), or failed
 * with text.
 */
package io.element.android.features.home.impl.esim

/** States of an eSIM install. */
sealed interface CeremonyState {
    data object Idle : CeremonyState
    data class Running(val stage: CarrierStage) : CeremonyState
    data class Connected(val preview: Boolean = false) : CeremonyState
    data class Failed(val message: String) : CeremonyState
}
