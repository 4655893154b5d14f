/*
 * Keeps one top-level composable lambda, built once, that calls
 * DialogWithTitleIconAndOkButtonPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithTitleIconAndOkButtonPreviewContent: @Composable () -> Unit = @Composable { DialogWithTitleIconAndOkButtonPreview() }
