/*
 * Also wraps HorizontalFloatingToolbarPreview with no arguments, so the lambda itself is the same
 * as the Day one.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

val horizontalFloatingToolbarPreviewNight1: @Composable (() -> Unit) = @Composable { HorizontalFloatingToolbarPreview() }
