/*
 * Holds the trailing checkbox error preview as a single composable lambda, so every read returns
 * the same instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesTrailingCheckBoxErrorPreviewListitemsListitem2linesTrailingCheckboxErrorKt` {
    /**
     * Keyed by the same constant as its name; false turns tracking off.
     */
    internal val `lambda$310380578`: @Composable () -> Unit =
        composableLambdaInstance(310380578, false) @Composable {
            ListItemTwoLinesTrailingCheckBoxErrorPreview()
        } as @Composable () -> Unit
}
