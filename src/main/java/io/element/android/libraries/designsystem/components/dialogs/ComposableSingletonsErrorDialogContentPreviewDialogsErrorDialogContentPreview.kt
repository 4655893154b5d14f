/*
 * Keeps one composable lambda, held as a field of a singleton object, that renders
 * ErrorDialogContentPreview.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ErrorDialogContentPreviewDialogsErrorDialogContentPreviewKt` {
  internal val `lambda$761826996`: @Composable () -> Unit =  {
      ErrorDialogContentPreview()
    }
}
