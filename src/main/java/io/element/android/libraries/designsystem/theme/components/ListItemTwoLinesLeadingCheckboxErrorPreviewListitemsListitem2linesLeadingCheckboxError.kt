/*
 * Stores ListItemTwoLinesLeadingCheckboxErrorPreview in a composable lambda, so it can be stored
 * in a collection or passed.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemTwoLinesLeadingCheckboxErrorPreviewContent: @Composable () -> Unit = {
    ListItemTwoLinesLeadingCheckboxErrorPreview()
}
