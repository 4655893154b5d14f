/*
 * Stores one composable lambda, built once on first load of the object, that draws
 * ListItemTwoLinesTrailingIconPreview whenever it is invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingIconPreviewListitemsListitem2linesTrailingIconKt` {
    /**
     * The key here is negative, so the field name writes an underscore where the key has its minus
     * sign. Tracking is disabled through the false argument.
     */
    internal val `lambda$_1233991454`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1233991454, false, @Composable {
        ListItemTwoLinesTrailingIconPreview()
    }) as Function2<Composer, Int, Unit>
}
