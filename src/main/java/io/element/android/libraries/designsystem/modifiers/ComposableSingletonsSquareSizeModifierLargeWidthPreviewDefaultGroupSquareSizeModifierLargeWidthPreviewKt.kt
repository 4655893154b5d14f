/*
 * Holds one shared composable lambda that renders SquareSizeModifierLargeWidthPreview, so every
 * caller reuses the same instance.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$SquareSizeModifierLargeWidthPreviewDefaultGroupSquareSizeModifierLargeWidthPreviewKt` {
    /**
     * The result is cast to a plain function of Composer and Int, and the key -1286640563 matches
     * the property name.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$-1286640563`: (Composer, Int) -> Unit = composableLambdaInstance(
        -1286640563,
        false,
        @Composable { SquareSizeModifierLargeWidthPreview() },
    ) as (Composer, Int) -> Unit
}
