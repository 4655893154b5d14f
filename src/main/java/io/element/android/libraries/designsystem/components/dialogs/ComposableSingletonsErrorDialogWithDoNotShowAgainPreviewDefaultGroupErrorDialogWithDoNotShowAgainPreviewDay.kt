/*
 * Keeps one composable lambda that renders ErrorDialogWithDoNotShowAgainPreview, stored as an
 * object val so each read returns the same instance.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ErrorDialogWithDoNotShowAgainPreviewDefaultGroupErrorDialogWithDoNotShowAgainPreviewDayKt` {
  internal val `lambda$_134366918`: @Composable () -> Unit =  {
      ErrorDialogWithDoNotShowAgainPreview()
    }
}
