/*
 * Holds one composable lambda that calls ErrorDialogPreview; as an object val, it is created only
 * once.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ErrorDialogPreviewDefaultGroupErrorDialogPreviewNight1Kt` {
  internal val `lambda$_1489732150`: @Composable () -> Unit =  {
      ErrorDialogPreview()
    }
}
