/*
 * Keeps one top-level composable lambda, built once, that calls DialogWithThirdButtonPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithThirdButtonPreviewContent: @Composable () -> Unit = @Composable { DialogWithThirdButtonPreview() }
