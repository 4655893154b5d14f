/*
 * Holds one composable lambda, kept in a singleton object, that renders
 * ProgressDialogWithTextAndContentPreview for reuse across compositions.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$ProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewDayKt` {
    internal val `lambda$1525898473`: @Composable () -> Unit = {
        ProgressDialogWithTextAndContentPreview()
    }
}
