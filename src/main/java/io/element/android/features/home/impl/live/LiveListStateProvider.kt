/*
 * Supplies Compose previews with four live list states: loading, an empty loaded list, a list from
 * previewSessions(), and a failure message.
 */
package io.element.android.features.home.impl.live

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class LiveListStateProvider : PreviewParameterProvider<LiveListState> {
    /**
     * The getter builds a new sequence on every read rather than holding one.
     */
    override val values: Sequence<LiveListState>
        get() = sequenceOf(
            LiveListState.Loading,
            LiveListState.Loaded(
                sessions = emptyList(),
            ),
            LiveListState.Loaded(sessions = previewSessions()),
            LiveListState.Failed(message = "The live list couldn't load just now."),
        )
}
