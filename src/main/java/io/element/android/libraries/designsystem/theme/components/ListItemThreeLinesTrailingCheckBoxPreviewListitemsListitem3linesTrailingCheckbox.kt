/*
 * Stores ListItemThreeLinesTrailingCheckBoxPreview in a composable lambda value that can be passed
 * around.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemThreeLinesTrailingCheckBoxPreviewContent: @Composable () -> Unit = {
    ListItemThreeLinesTrailingCheckBoxPreview()
}
