/*
 * Supplies sample inbox states to Compose previews, so the inbox UI can be rendered without live
 * data. The states are a loading screen, a loaded list of two threads and an empty loaded list.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class FindMeInboxStateProvider : PreviewParameterProvider<FindMeInboxState> {
    /**
     * This is a getter with no backing field, so the thread list is rebuilt on each access.
     */
    override val values: Sequence<FindMeInboxState>
        get() {
            // This timestamp is fixed rather than read from the clock, so every preview render
            // shows identical data.
            val now = 1_788_307_200_000L
            val threads = listOf(
                FindMeThread(
                    "conv_1",
                    "marketplace",
                    "lst_dates",
                    previewSeller,
                    FindMeMessage("m1", "um_salem_id", "I'll bring them to the souq gate at five.", null, now),
                    2,
                    now,
                ),
                FindMeThread(
                    "conv_2",
                    "hospitality",
                    "req_g1",
                    previewHost,
                    FindMeMessage("m2", "me", "Shukran! See you Thursday.", null, now),
                    0,
                    now,
                ),
            )
            // SignedOut and Failed are not included, so previews cover only these three cases.
            return sequenceOf(
                FindMeInboxState.Loading,
                FindMeInboxState.Loaded(threads),
                FindMeInboxState.Loaded(emptyList()),
            )
        }
}
