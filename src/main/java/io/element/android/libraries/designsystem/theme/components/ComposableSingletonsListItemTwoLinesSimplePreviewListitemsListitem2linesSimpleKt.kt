/*
 * Stores the simple two-line preview as one composable lambda created once with its object.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesSimplePreviewListitemsListitem2linesSimpleKt` {
    internal val `lambda$1643903522`: @Composable () -> Unit =
        composableLambdaInstance(1643903522, false) @Composable {
            // Delegates entirely to the preview function, adding no layout.
            ListItemTwoLinesSimplePreview()
        } as @Composable () -> Unit
}
