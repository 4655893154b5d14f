package io.element.android.features.home.impl.summit

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class SummitConnectionsStateProvider : PreviewParameterProvider<SummitConnectionsState> {
    override val values: Sequence<SummitConnectionsState>
        get() = sequenceOf(
            SummitConnectionsState.Loading,
            SummitConnectionsState.Loaded(sampleConnections(), nextCursor = "2"),
            SummitConnectionsState.Loaded(emptyList(), nextCursor = null),
            SummitConnectionsState.SignedOut,
            SummitConnectionsState.Failed("The connections couldn't load just now."),
        )
}
