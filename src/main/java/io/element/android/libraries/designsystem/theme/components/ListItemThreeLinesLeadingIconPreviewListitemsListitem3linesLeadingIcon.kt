/*
 * Exposes ListItemThreeLinesLeadingIconPreview as an internal composable lambda that calls it when
 * invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val ListItemThreeLinesLeadingIconPreviewLambda: @Composable () -> Unit = {
    ListItemThreeLinesLeadingIconPreview()
}
