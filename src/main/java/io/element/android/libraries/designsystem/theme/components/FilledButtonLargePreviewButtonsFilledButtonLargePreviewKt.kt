/*
 * Keeps one shared composable lambda that renders FilledButtonLargePreview, with no parameters.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * Silences lint naming checks that the backticked names would fail.
 */
@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledButtonLargePreviewButtonsFilledButtonLargePreviewKt` {
    internal val `lambda$-2008831776`: @Composable() (() -> Unit) = @Composable {
        FilledButtonLargePreview()
    }
}
