/*
 * Keeps one shared composable lambda that renders FilledButtonLargeLowPaddingPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledButtonLargeLowPaddingPreviewButtonsFilledButtonLargeLowPaddingPreviewKt` {
    /**
     * As an object property it is built once, on first access, and then reused.
     */
    internal val `lambda$-1190781536`: @Composable() (() -> Unit) = @Composable {
        FilledButtonLargeLowPaddingPreview()
    }
}
