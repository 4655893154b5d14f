/*
 * Holds one composable lambda calling BackgroundVerticalGradientDisabledPreview; being an object
 * val, it is created once and shared.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$BackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewNight1Kt` {
    val `lambda$236016539`: @Composable () -> Unit = {
        BackgroundVerticalGradientDisabledPreview()
    }
}
