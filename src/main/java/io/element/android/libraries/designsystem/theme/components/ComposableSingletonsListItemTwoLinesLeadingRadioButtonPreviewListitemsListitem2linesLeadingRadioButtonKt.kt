/*
 * Holds the leading radio-button preview in a single composable lambda, created when the object is
 * first initialized.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the preview's composable lambda, created once and shared.
internal object `ComposableSingletons$ListItemTwoLinesLeadingRadioButtonPreviewListitemsListitem2linesLeadingRadioButtonKt` {
    /**
     * Its key matches the constant in the name; false disables tracking.
     */
    internal val `lambda$527853410`: @Composable () -> Unit =
        composableLambdaInstance(527853410, false) @Composable {
            ListItemTwoLinesLeadingRadioButtonPreview()
        } as @Composable () -> Unit
}
