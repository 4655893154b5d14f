/*
 * Holds a single stored composable lambda that draws TopAppBarStrPreview, created once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTopAppBarStrPreviewAppBarsTopAppBarStrPreviewKt {
    internal val lambda1242829140: @Composable () -> Unit = { TopAppBarStrPreview() }
}
