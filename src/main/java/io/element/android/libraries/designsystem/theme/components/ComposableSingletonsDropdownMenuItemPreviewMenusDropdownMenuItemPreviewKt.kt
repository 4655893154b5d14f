/*
 * Keeps one top-level composable lambda, built once, that calls DropdownMenuItemPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val dropdownMenuItemPreviewContent: @Composable () -> Unit = @Composable { DropdownMenuItemPreview() }
