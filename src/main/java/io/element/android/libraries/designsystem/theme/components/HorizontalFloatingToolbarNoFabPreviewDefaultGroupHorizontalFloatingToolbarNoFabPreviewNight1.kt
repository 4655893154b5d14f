/*
 * Wraps HorizontalFloatingToolbarNoFabPreview in a composable lambda value, so it can be passed
 * around without being called.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

val horizontalFloatingToolbarNoFabPreviewNight1: @Composable (() -> Unit) = @Composable { HorizontalFloatingToolbarNoFabPreview() }
