/*
 * Keeps one composable lambda that shows ConfirmationDialogPreview, stored once as a field of an
 * object.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewDayKt` {
  internal val `lambda$_183603802`: @Composable () -> Unit =  {
      ConfirmationDialogPreview()
    }
}
