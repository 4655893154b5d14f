/*
 * Stores ListItemThreeLinesSimplePreview as an internal composable lambda that runs it when
 * invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemThreeLinesSimplePreviewContent: @Composable () -> Unit = {
    ListItemThreeLinesSimplePreview()
}
