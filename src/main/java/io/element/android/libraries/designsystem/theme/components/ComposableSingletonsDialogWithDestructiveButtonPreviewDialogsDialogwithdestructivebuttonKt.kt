/*
 * Keeps one top-level composable lambda, built once, that calls
 * DialogWithDestructiveButtonPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithDestructiveButtonPreviewContent: @Composable () -> Unit = @Composable { DialogWithDestructiveButtonPreview() }
