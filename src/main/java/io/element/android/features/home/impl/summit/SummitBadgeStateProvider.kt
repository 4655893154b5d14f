package io.element.android.features.home.impl.summit

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class SummitBadgeStateProvider : PreviewParameterProvider<SummitBadgeState> {
    override val values: Sequence<SummitBadgeState>
        get() = sequenceOf(
            SummitBadgeState.Loading,
            SummitBadgeState.Ready(SummitBadge(token = "preview-token", shortCode = "QZK4M19J", expiresAt = null)),
            SummitBadgeState.SignedOut,
            SummitBadgeState.Failed("The badge couldn't be minted just now."),
        )
}
