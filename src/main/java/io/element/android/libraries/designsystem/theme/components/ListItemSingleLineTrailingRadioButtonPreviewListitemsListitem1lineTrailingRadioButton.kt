/*
 * Exposes ListItemSingleLineTrailingRadioButtonPreview as an internal composable lambda, so
 * callers can hold it as a value.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val ListItemSingleLineTrailingRadioButtonPreviewLambda: @Composable () -> Unit = {
    ListItemSingleLineTrailingRadioButtonPreview()
}
