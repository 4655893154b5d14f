/*
 * Stores a composable lambda that simply invokes OutlinedButtonSmallPreview when called.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val outlinedButtonSmallPreviewContent: @Composable () -> Unit =
  {
    OutlinedButtonSmallPreview()
  }
