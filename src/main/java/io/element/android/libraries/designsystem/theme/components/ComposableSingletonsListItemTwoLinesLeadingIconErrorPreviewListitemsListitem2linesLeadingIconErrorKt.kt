/*
 * Keeps the leading-icon error preview as one stored composable lambda, reused rather than rebuilt
 * wherever it is needed.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingIconErrorPreviewListitemsListitem2linesLeadingIconErrorKt` {
    /**
     * Keyed by the same constant as its name, with tracking turned off.
     */
    internal val `lambda$1348310498`: @Composable () -> Unit =
        composableLambdaInstance(1348310498, false) @Composable {
            ListItemTwoLinesLeadingIconErrorPreview()
        } as @Composable () -> Unit
}
