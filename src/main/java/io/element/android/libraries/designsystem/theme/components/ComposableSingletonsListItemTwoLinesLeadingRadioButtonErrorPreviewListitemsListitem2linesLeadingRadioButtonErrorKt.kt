/*
 * Provides the leading radio-button error preview as one shared composable lambda instead of a
 * fresh lambda per caller.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingRadioButtonErrorPreviewListitemsListitem2linesLeadingRadioButtonErrorKt` {
    /**
     * The cast exposes only the plain composable function type to callers.
     */
    internal val `lambda$_554681566`: @Composable () -> Unit =
        composableLambdaInstance(-554681566, false) @Composable {
            ListItemTwoLinesLeadingRadioButtonErrorPreview()
        } as @Composable () -> Unit
}
