/*
 * Keeps one shared composable lambda that renders FilledButtonSmallPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * Silences lint naming checks that the backticked object and property names would fail.
 */
@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledButtonSmallPreviewButtonsFilledButtonSmallPreviewKt` {
    internal val `lambda$-1370081824`: @Composable() (() -> Unit) = @Composable {
        FilledButtonSmallPreview()
    }
}
