/*
 * Supplies a fixed sequence of sample SummitHomeState values for Compose previews, covering each
 * of the five state kinds, with Loaded shown twice.
 */
package io.element.android.features.home.impl.summit

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Preview/sample data for the Summit Home body. */
open class SummitHomeStateProvider : PreviewParameterProvider<SummitHomeState> {
    /**
     * Rebuilt on every read through this getter. The two Loaded entries differ only in refreshing,
     * so previews show the same body with and without a refresh in progress. Today's sessions are
     * limited to at most the first three samples.
     */
    override val values: Sequence<SummitHomeState>
        get() = sequenceOf(
            SummitHomeState.Loading,
            SummitHomeState.Loaded(
                summit = sampleSummit(),
                tier = SummitTier(2, "Builder"),
                ticket = SummitTicket(status = "CONFIRMED", shortCode = "QZK4M19J"),
                agendaCount = 1,
                todaySessions = sampleSessions().take(3),
                connectionCount = 3,
            ),
            SummitHomeState.Loaded(
                summit = sampleSummit(),
                tier = SummitTier(2, "Builder"),
                ticket = SummitTicket(status = "CONFIRMED", shortCode = "QZK4M19J"),
                agendaCount = 1,
                todaySessions = sampleSessions().take(3),
                connectionCount = 3,
                refreshing = true,
            ),
            SummitHomeState.Unavailable,
            SummitHomeState.SignedOut,
            SummitHomeState.Failed("The summit couldn't load just now."),
        )
}
