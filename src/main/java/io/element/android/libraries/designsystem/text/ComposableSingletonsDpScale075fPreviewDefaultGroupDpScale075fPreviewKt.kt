/*
 * Holds one shared composable lambda that draws DpScale_0_75f_Preview, kept as a single instance.
 */
package io.element.android.libraries.designsystem.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$DpScale075fPreviewDefaultGroupDpScale075fPreviewKt` {
    /**
     * Key -765430064 matches the property name, false is passed as the tracked flag, and the cast
     * is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$-765430064`: (Composer, Int) -> Unit = composableLambdaInstance(-765430064, false, @Composable {
        DpScale_0_75f_Preview()
    }) as (Composer, Int) -> Unit
}
