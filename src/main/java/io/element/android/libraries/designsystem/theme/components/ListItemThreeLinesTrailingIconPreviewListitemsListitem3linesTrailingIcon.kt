/*
 * Stores ListItemThreeLinesTrailingIconPreview in a lambda that other code can call without naming
 * it directly.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemThreeLinesTrailingIconPreviewContent: @Composable () -> Unit = {
    ListItemThreeLinesTrailingIconPreview()
}
