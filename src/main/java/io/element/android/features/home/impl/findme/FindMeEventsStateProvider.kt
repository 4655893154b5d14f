/*
 * Feeds Compose previews three catalog states in turn: loading, a loaded list holding one sample
 * event, and a failure carrying a short message.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

open class FindMeEventsStateProvider : PreviewParameterProvider<FindMeEventsState> {
    /**
     * A getter, so each read builds a new sequence; the loaded sample leaves refreshing, paging,
     * notice and cursor fields at their defaults.
     */
    override val values: Sequence<FindMeEventsState>
        get() = sequenceOf(
            FindMeEventsState.Loading,
            FindMeEventsState.Loaded(events = listOf(
                FindMeEvent(
                    id = "evt_1",
                    title = "Souq walk — جولة السوق",
                    description = null,
                    type = "free",
                    lat = 25.2872,
                    lng = 51.5333,
                    status = "active",
                    image = null,
                    startAt = 1_788_652_800_000L,
                    endAt = null,
                    attendeeCount = null,
                    myAttendance = null,
                    creator = previewSeller,
                    distanceKm = 1.2,
                    createdAt = 1_788_307_200_000L,
                ),
            )),
            FindMeEventsState.Failed("offline"),
        )
}
