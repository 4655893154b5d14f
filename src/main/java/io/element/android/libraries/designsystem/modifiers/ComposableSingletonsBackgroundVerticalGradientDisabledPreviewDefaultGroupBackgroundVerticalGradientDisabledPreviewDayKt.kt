/*
 * Holds one composable lambda that calls BackgroundVerticalGradientDisabledPreview, built once and
 * reused on each read.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$BackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewDayKt` {
    val `lambda$1748038247`: @Composable () -> Unit = {
        BackgroundVerticalGradientDisabledPreview()
    }
}
