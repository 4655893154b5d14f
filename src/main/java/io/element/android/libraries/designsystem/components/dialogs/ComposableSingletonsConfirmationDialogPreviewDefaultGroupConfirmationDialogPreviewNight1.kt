/*
 * Holds one composable lambda that calls ConfirmationDialogPreview; as an object val, it is
 * created only once.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewNight1Kt` {
  internal val `lambda$1974888842`: @Composable () -> Unit =  {
      ConfirmationDialogPreview()
    }
}
