/*
 * Holds a single composable lambda, created when the object initializes, that renders
 * ListItemTwoLinesTrailingRadioButtonPreview. Every reference shares that same instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButtonKt` {
    /**
     * The lambda is registered under key 775138594, matching the field name, and is untracked. The
     * cast presents it as a function of Composer and Int returning Unit.
     */
    internal val `lambda$775138594`: Function2<Composer, Int, Unit> = composableLambdaInstance(775138594, false, @Composable {
        ListItemTwoLinesTrailingRadioButtonPreview()
    }) as Function2<Composer, Int, Unit>
}
