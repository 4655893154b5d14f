/*
 * Holds one composable lambda that shows ErrorDialogWithDoNotShowAgain with fixed text and a
 * remembered callback that ignores its Boolean.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal object `ComposableSingletons$ErrorDialogWithDoNotShowAgainKt` {
  internal val `lambda$_143567791`: @Composable () -> Unit =  {
      ErrorDialogWithDoNotShowAgain(
        content = "Content",
        onSubmit = remember { { _: Boolean -> } },
      )
    }
}
