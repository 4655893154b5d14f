/*
 * Stores a composable lambda that calls VerticalRulerPreview, the same body as
 * verticalRulerPreviewDayContent.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val verticalRulerPreviewNightContent: @Composable () -> Unit = {
    VerticalRulerPreview()
}
