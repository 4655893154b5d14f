/*
 * Holds one shared composable lambda that draws DpScale_1_5f_Preview, kept as a single instance.
 */
package io.element.android.libraries.designsystem.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$DpScale15fPreviewDefaultGroupDpScale15fPreviewKt` {
    /**
     * Key -320306096 matches the property name, false is passed as the tracked flag, and the cast
     * is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$-320306096`: (Composer, Int) -> Unit = composableLambdaInstance(-320306096, false, @Composable {
        DpScale_1_5f_Preview()
    }) as (Composer, Int) -> Unit
}
