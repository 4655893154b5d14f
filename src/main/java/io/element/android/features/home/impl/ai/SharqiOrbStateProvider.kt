package io.element.android.features.home.impl.ai

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Preview coverage for the Sharqi orb across all animation states. */
class SharqiOrbStateProvider : PreviewParameterProvider<SharqiOrbState> {
    /**
     * Built from entries, so new states are previewed without edits here.
     */
    override val values: Sequence<SharqiOrbState> = sequenceOf(*SharqiOrbState.entries.toTypedArray())
}
