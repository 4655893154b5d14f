/*
 * Feeds Compose previews with five summit program states: Loading, two Loaded variants that differ
 * only in agendaOnly, SignedOut, and Failed with a sample message.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class SummitProgramStateProvider : PreviewParameterProvider<SummitProgramState> {
    /**
     * A getter rather than a stored value, so each read builds a fresh sequence and calls
     * sampleSessions() again for both Loaded entries.
     */
    override val values: Sequence<SummitProgramState>
        get() = sequenceOf(
            SummitProgramState.Loading,
            SummitProgramState.Loaded(
                days = listOf("2026-09-24", "2026-09-25"),
                selectedDay = "2026-09-24",
                sessions = sampleSessions(),
            ),
            // Agenda mode.
            SummitProgramState.Loaded(
                days = listOf("2026-09-24", "2026-09-25"),
                selectedDay = "2026-09-24",
                sessions = sampleSessions(),
                agendaOnly = true,
            ),
            SummitProgramState.SignedOut,
            SummitProgramState.Failed("The program couldn't load just now."),
        )
}
