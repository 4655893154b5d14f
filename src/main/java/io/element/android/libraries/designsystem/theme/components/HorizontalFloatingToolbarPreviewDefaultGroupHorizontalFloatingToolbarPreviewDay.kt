/*
 * Holds a composable lambda that only invokes HorizontalFloatingToolbarPreview, so it can be
 * passed as a value.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

val horizontalFloatingToolbarPreviewDay: @Composable (() -> Unit) = @Composable { HorizontalFloatingToolbarPreview() }
