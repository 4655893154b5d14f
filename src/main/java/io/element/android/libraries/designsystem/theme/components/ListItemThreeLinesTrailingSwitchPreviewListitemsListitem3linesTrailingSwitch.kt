/*
 * Stores ListItemThreeLinesTrailingSwitchPreview as an internal composable lambda, visible only
 * inside this module.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemThreeLinesTrailingSwitchPreviewContent: @Composable () -> Unit = {
    ListItemThreeLinesTrailingSwitchPreview()
}
