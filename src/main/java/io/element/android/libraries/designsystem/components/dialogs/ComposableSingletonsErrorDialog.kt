/*
 * Holds three composable lambdas that show an error dialog with fixed text and an empty submit
 * callback, which remember keeps as one instance across recompositions.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.element.android.libraries.designsystem.theme.components.DialogPreview

internal object `ComposableSingletons$ErrorDialogKt` {
  internal val `lambda$_1248743277`: @Composable () -> Unit =  {
      ErrorDialogContent(
        content = "Content",
        onSubmit = remember { {} },
      )
    }

  /**
   * Wraps the content-only lambda above in DialogPreview instead of building a new one.
   */
  internal val `lambda$1724308584`: @Composable () -> Unit = @Composable {
      DialogPreview(`lambda$_1248743277`)
    }

  internal val `lambda$_42808655`: @Composable () -> Unit =  {
      ErrorDialog(
        content = "Content",
        onSubmit = remember { {} },
      )
    }
}
