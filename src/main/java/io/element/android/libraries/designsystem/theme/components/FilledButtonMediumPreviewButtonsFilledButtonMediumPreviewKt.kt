/*
 * Keeps one shared composable lambda that renders FilledButtonMediumPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledButtonMediumPreviewButtonsFilledButtonMediumPreviewKt` {
    /**
     * The lambda takes no arguments and returns Unit, so it fits a plain composable content slot.
     */
    internal val `lambda$1086777384`: @Composable() (() -> Unit) = @Composable {
        FilledButtonMediumPreview()
    }
}
