/*
 * Stores a composable lambda that only calls VerticalRulerPreview with no arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val verticalRulerPreviewDayContent: @Composable () -> Unit = {
    VerticalRulerPreview()
}
