package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Renders the map in each state: loading, markers without a selection,
 * markers with an event selected, and the failed state.
 */
class FindMeStateProvider : PreviewParameterProvider<FindMeState> {
    /**
     * Both Loaded previews set mapAvailable = false, so they show the map-unavailable case.
     * samplePois() is built twice; data-class equality still makes the picked event equal to its
     * list entry, and firstOrNull gives null if no EVENT sample exists.
     */
    override val values: Sequence<FindMeState>
        get() = sequenceOf(
            FindMeState.Loading,
            FindMeState.Loaded(pois = samplePois(), selectedPoi = null, mapAvailable = false),
            FindMeState.Loaded(
                pois = samplePois(),
                selectedPoi = samplePois().firstOrNull { it.kind == FindMePoiKind.EVENT },
                mapAvailable = false,
            ),
            FindMeState.Failed("The map couldn't load just now."),
        )

    /** A few representative markers for the map preview states. */
    private fun samplePois() = listOf(
        FindMePoi(
            id = "preview-hub",
            name = "Example Doha Hub — مشرب الدوحة",
            kind = FindMePoiKind.HUB,
            lat = 25.2854,
            lon = 51.5310,
        ),
        FindMePoi(
            id = "preview-event",
            name = "سوق واقف — أمسية مفتوحة",
            kind = FindMePoiKind.EVENT,
            lat = 25.2872,
            lon = 51.5333,
        ),
        FindMePoi(
            id = "preview-member",
            name = "@sample_member at Galata Tower",
            kind = FindMePoiKind.MEMBER,
            lat = 41.0256,
            lon = 28.9741,
        ),
    )
}
