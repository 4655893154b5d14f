/*
 * Exposes ListItemThreeLinesLeadingSwitchPreview as an internal composable lambda that calls it
 * when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val ListItemThreeLinesLeadingSwitchPreviewLambda: @Composable () -> Unit = {
    ListItemThreeLinesLeadingSwitchPreview()
}
