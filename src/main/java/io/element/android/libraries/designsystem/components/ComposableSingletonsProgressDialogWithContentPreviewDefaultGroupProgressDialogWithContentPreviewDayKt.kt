/*
 * Holds one composable lambda, kept in a singleton object, that renders
 * ProgressDialogWithContentPreview for reuse across compositions.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$ProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewDayKt` {
    internal val `lambda$1229598921`: @Composable () -> Unit = {
        ProgressDialogWithContentPreview()
    }
}
