/*
 * Keeps the simple two-line error preview in one composable lambda value shared by whoever reads
 * it.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesSimpleErrorPreviewListitemsListitem2linesSimpleErrorKt` {
    /**
     * Built with a negative key and tracking turned off.
     */
    internal val `lambda$_971817694`: @Composable () -> Unit =
        composableLambdaInstance(-971817694, false) @Composable {
            ListItemTwoLinesSimpleErrorPreview()
        } as @Composable () -> Unit
}
