/*
 * Holds one composable lambda, kept in a singleton object, that renders
 * ProgressDialogWithContentPreview for reuse across compositions.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$ProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewNight1Kt` {
    internal val `lambda$718252839`: @Composable () -> Unit = {
        ProgressDialogWithContentPreview()
    }
}
