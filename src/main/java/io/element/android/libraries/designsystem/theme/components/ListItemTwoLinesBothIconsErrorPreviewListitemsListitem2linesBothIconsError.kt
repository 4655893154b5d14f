/*
 * Stores ListItemTwoLinesBothIconsErrorPreview in a composable lambda that can be invoked from
 * another composable.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesBothIconsErrorPreviewContent: @Composable () -> Unit = {
    ListItemTwoLinesBothIconsErrorPreview()
}
