/*
 * Holds one composable lambda that renders ListItemTwoLinesTrailingCheckBoxPreview. It is built
 * once when the object loads and reused on every access.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingCheckBoxPreviewListitemsListitem2linesTrailingCheckboxKt` {
    /**
     * The key 1697151330 repeats the digits in the field name. Passing false leaves the lambda
     * untracked, and the cast exposes it as a Composer-and-Int function.
     */
    internal val `lambda$1697151330`: Function2<Composer, Int, Unit> = composableLambdaInstance(1697151330, false, @Composable {
        ListItemTwoLinesTrailingCheckBoxPreview()
    }) as Function2<Composer, Int, Unit>
}
