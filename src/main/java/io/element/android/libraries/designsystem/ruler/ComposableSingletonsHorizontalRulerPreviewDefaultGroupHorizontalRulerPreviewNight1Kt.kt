/*
 * Stores a composable lambda that calls HorizontalRulerPreview, the same body as
 * horizontalRulerPreviewDayContent.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val horizontalRulerPreviewNightContent: @Composable () -> Unit = {
    HorizontalRulerPreview()
}
