/*
 * Supplies Compose preview inputs for the Find Me thread screen, yielding three states in order: a
 * loaded thread with three messages, the not-yours case and a failure carrying a reason string.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class FindMeThreadStateProvider : PreviewParameterProvider<FindMeThreadState> {
    /**
     * Messages are listed newest first, each timestamp 60,000 lower than the one before, and the
     * thread's final argument equals the newest message's timestamp.
     */
    override val values: Sequence<FindMeThreadState>
        get() = sequenceOf(
            // A loaded thread with a few messages.
            FindMeThreadState.Loaded(
                FindMeThread(
                    "conv_1",
                    "marketplace",
                    "lst_dates",
                    previewSeller,
                    null,
                    0,
                    1_788_307_200_000,
                ),
                listOf(
                    FindMeMessage("m3", "um_salem_id", "I'll bring them to the souq gate at five.", null, 1_788_307_200_000),
                    FindMeMessage("m2", "me", "Perfect — see you there.", null, 1_788_307_140_000),
                    FindMeMessage("m1", "um_salem_id", "Still available — two kilos left.", null, 1_788_307_080_000),
                ),
                "50",
                "me",
            ),
            FindMeThreadState.NotYours,
            FindMeThreadState.Failed("offline"),
        )
}
