/*
 * Holds one composable lambda that calls BackgroundVerticalGradientPreview, created once and
 * reused on every read.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$BackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewDayKt` {
    val `lambda$_243195801`: @Composable () -> Unit = {
        BackgroundVerticalGradientPreview()
    }
}
