/*
 * Keeps a single shared composable lambda whose only work is calling
 * ListItemTwoLinesTrailingIconErrorPreview. It is created at object initialization rather than per
 * call.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$ListItemTwoLinesTrailingIconErrorPreviewListitemsListitem2linesTrailingIconErrorKt` {
    /**
     * composableLambdaInstance wraps the block under key 307760674 with tracking off. The cast
     * gives callers the (Composer, Int) -> Unit shape.
     */
    internal val `lambda$307760674`: Function2<Composer, Int, Unit> = composableLambdaInstance(307760674, false, @Composable {
        ListItemTwoLinesTrailingIconErrorPreview()
    }) as Function2<Composer, Int, Unit>
}
