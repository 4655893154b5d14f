/*
 * Stores a composable lambda that simply invokes OutlinedButtonMediumPreview when called.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val outlinedButtonMediumPreviewContent: @Composable () -> Unit =
  {
    OutlinedButtonMediumPreview()
  }
