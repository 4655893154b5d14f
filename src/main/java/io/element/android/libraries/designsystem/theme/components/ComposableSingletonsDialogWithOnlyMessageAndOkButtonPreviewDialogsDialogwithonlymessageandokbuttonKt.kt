/*
 * Keeps one top-level composable lambda, built once, that calls
 * DialogWithOnlyMessageAndOkButtonPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithOnlyMessageAndOkButtonPreviewContent: @Composable () -> Unit = @Composable { DialogWithOnlyMessageAndOkButtonPreview() }
