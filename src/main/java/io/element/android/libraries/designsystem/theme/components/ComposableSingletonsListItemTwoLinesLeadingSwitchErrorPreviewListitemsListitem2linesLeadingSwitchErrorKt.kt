/*
 * Wraps the leading-switch error preview in one shared composable lambda so callers pass the same
 * instance as content.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingSwitchErrorPreviewListitemsListitem2linesLeadingSwitchErrorKt` {
    internal val `lambda$99211042`: @Composable () -> Unit =
        composableLambdaInstance(99211042, false) @Composable {
            // Takes no parameters and forwards none to the preview.
            ListItemTwoLinesLeadingSwitchErrorPreview()
        } as @Composable () -> Unit
}
