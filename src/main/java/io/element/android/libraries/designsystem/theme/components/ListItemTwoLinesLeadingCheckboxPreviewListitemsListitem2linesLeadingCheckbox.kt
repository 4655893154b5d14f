/*
 * Stores ListItemTwoLinesLeadingCheckboxPreview in an internal composable lambda that takes no
 * arguments when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesLeadingCheckboxPreviewContent: @Composable () -> Unit = {
    ListItemTwoLinesLeadingCheckboxPreview()
}
