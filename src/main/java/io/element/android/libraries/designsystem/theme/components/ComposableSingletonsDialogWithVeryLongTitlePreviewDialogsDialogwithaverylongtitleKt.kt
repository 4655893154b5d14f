/*
 * Keeps one top-level composable lambda, built once, that calls DialogWithVeryLongTitlePreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dialogWithVeryLongTitlePreviewContent: @Composable () -> Unit = @Composable { DialogWithVeryLongTitlePreview() }
