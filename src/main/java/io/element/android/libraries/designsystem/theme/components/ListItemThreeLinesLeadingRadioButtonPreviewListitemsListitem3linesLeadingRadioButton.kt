/*
 * Exposes ListItemThreeLinesLeadingRadioButtonPreview as an internal composable lambda, so callers
 * can hold it as a value.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val ListItemThreeLinesLeadingRadioButtonPreviewLambda: @Composable () -> Unit = {
    ListItemThreeLinesLeadingRadioButtonPreview()
}
