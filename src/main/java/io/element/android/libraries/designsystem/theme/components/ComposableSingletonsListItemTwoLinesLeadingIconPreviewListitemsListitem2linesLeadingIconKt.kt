/*
 * Stores the leading-icon preview as a single composable lambda so every read returns the same
 * instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingIconPreviewListitemsListitem2linesLeadingIconKt` {
    internal val `lambda$1055021346`: @Composable () -> Unit =
        composableLambdaInstance(1055021346, false) @Composable {
            // Only delegates; all content comes from the preview function.
            ListItemTwoLinesLeadingIconPreview()
        } as @Composable () -> Unit
}
