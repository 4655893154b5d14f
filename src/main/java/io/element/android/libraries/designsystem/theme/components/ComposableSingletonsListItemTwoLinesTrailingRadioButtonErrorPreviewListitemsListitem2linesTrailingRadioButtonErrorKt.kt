/*
 * Provides one reusable composable lambda that renders
 * ListItemTwoLinesTrailingRadioButtonErrorPreview. It is created a single time with the object
 * instead of on each composition.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonErrorKt` {
    /**
     * The negative key -971783326 appears in the field name with an underscore for the minus sign.
     * false turns tracking off, and the cast fixes the Composer-and-Int signature.
     */
    internal val `lambda$_971783326`: Function2<Composer, Int, Unit> = composableLambdaInstance(-971783326, false, @Composable {
        ListItemTwoLinesTrailingRadioButtonErrorPreview()
    }) as Function2<Composer, Int, Unit>
}
