/*
 * Keeps one top-level composable lambda, built once, that calls
 * DialogWithVeryLongTitleAndIconPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithVeryLongTitleAndIconPreviewContent: @Composable () -> Unit = @Composable { DialogWithVeryLongTitleAndIconPreview() }
