package io.element.android.libraries.designsystem.theme.components

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** The glass surface's preview, without and with a haze source behind it. */
class GlassSurfacePreviewProvider : PreviewParameterProvider<Boolean> {
    override val values = sequenceOf(false, true)
}
