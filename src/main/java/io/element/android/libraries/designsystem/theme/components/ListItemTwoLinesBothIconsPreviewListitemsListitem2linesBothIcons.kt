/*
 * Stores ListItemTwoLinesBothIconsPreview in a composable lambda value that adds no parameters or
 * state.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesBothIconsPreviewContent: @Composable () -> Unit = {
    ListItemTwoLinesBothIconsPreview()
}
