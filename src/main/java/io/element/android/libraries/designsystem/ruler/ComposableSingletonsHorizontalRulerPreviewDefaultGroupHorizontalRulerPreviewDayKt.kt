/*
 * Stores a composable lambda that only calls HorizontalRulerPreview with no arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val horizontalRulerPreviewDayContent: @Composable () -> Unit = {
    HorizontalRulerPreview()
}
