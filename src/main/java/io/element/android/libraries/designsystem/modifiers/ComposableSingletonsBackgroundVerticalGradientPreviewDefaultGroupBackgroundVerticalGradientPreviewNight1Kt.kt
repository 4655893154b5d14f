/*
 * Holds one composable lambda calling BackgroundVerticalGradientPreview; as an object val it is
 * built once and shared.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$BackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewNight1Kt` {
    val `lambda$_1255166821`: @Composable () -> Unit = {
        BackgroundVerticalGradientPreview()
    }
}
