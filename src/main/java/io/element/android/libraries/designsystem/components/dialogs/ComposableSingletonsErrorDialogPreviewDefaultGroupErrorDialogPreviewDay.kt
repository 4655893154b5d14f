/*
 * Stores a single composable lambda that renders ErrorDialogPreview, held once in an object field.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ErrorDialogPreviewDefaultGroupErrorDialogPreviewDayKt` {
  internal val `lambda$_1290323906`: @Composable () -> Unit =  {
      ErrorDialogPreview()
    }
}
