/*
 * Exposes the leading-switch preview as a single stored composable lambda rather than a new lambda
 * on every use.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingSwitchPreviewListitemsListitem2linesLeadingSwitchKt` {
    /**
     * Cast so readers see a plain composable taking no arguments.
     */
    internal val `lambda$1486814242`: @Composable () -> Unit =
        composableLambdaInstance(1486814242, false) @Composable {
            ListItemTwoLinesLeadingSwitchPreview()
        } as @Composable () -> Unit
}
