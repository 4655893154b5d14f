/*
 * Holds one composable lambda that calls SquareSizeModifierInsideSquarePreview, created once and
 * shared by each caller.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$SquareSizeModifierInsideSquarePreviewDefaultGroupSquareSizeModifierInsideSquarePreviewKt` {
    val `lambda$_789103027`: @Composable () -> Unit = {
        SquareSizeModifierInsideSquarePreview()
    }
}
