/*
 * Wraps IconButtonPreview in a composable lambda value, so it can be referenced without calling
 * it.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

val iconButtonPreviewButtonsIconButtonPreview: @Composable (() -> Unit) = @Composable { IconButtonPreview() }
