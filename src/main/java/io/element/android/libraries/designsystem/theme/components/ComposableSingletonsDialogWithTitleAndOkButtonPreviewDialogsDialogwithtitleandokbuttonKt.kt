/*
 * Keeps one top-level composable lambda, built once, that calls DialogWithTitleAndOkButtonPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithTitleAndOkButtonPreviewContent: @Composable () -> Unit = @Composable { DialogWithTitleAndOkButtonPreview() }
