/*
 * Holds ListItemThreeLinesTrailingRadioButtonPreview as a value of type @Composable () -> Unit;
 * calling the value calls it.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val listItemThreeLinesTrailingRadioButtonPreviewContent: @Composable () -> Unit = {
    ListItemThreeLinesTrailingRadioButtonPreview()
}
