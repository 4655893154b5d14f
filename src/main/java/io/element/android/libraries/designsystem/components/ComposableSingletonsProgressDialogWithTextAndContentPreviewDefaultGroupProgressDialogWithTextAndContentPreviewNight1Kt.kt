/*
 * Holds one composable lambda, kept in a singleton object, that renders
 * ProgressDialogWithTextAndContentPreview for reuse across compositions.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$ProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewNight1Kt` {
    internal val `lambda$_1163391321`: @Composable () -> Unit = {
        ProgressDialogWithTextAndContentPreview()
    }
}
