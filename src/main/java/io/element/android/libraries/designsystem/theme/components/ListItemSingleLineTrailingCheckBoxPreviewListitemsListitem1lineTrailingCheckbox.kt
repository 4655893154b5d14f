/*
 * Exposes ListItemSingleLineTrailingCheckBoxPreview as an internal composable lambda that calls it
 * when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val ListItemSingleLineTrailingCheckBoxPreviewLambda: @Composable () -> Unit = {
    ListItemSingleLineTrailingCheckBoxPreview()
}
