/*
 * Models what the summit program screen can show: loading, signed out, failed with a message, or
 * loaded with days, a selected day and its sessions.
 */
package io.element.android.features.home.impl.summit

/**
 * The states of the summit program screen.
 */
sealed interface SummitProgramState {
    data object Loading : SummitProgramState
    data object SignedOut : SummitProgramState
    data class Failed(val message: String) : SummitProgramState
    /**
     * agendaOnly defaults to false, so a Loaded state shows the full program unless a caller sets
     * it.
     */
    data class Loaded(
        val days: List<String>,
        val selectedDay: String,
        val sessions: List<SummitSession>,
        val agendaOnly: Boolean = false,
    ) : SummitProgramState
}
