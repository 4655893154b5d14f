/*
 * Holds a composable lambda, stored as a top-level value, that renders ModalBottomSheetDarkPreview
 * when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val lambda_1539755842: @Composable () -> Unit = @Composable {
    ModalBottomSheetDarkPreview()
}
