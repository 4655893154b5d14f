/*
 * Keeps one shared composable lambda that renders FilledButtonMediumLowPaddingPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledButtonMediumLowPaddingPreviewButtonsFilledButtonMediumLowPaddingPreviewKt` {
    /**
     * Initialized once with the object, so every reader gets the same lambda instance.
     */
    internal val `lambda$2079294620`: @Composable() (() -> Unit) = @Composable {
        FilledButtonMediumLowPaddingPreview()
    }
}
