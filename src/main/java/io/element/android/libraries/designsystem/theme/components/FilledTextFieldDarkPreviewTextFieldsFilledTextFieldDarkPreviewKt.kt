/*
 * Keeps one shared composable lambda that renders FilledTextFieldDarkPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledTextFieldDarkPreviewTextFieldsFilledTextFieldDarkPreviewKt` {
    /**
     * Built once when the object is first used, then handed out as the same instance.
     */
    internal val `lambda$-139111518`: @Composable() (() -> Unit) = @Composable {
        FilledTextFieldDarkPreview()
    }
}
