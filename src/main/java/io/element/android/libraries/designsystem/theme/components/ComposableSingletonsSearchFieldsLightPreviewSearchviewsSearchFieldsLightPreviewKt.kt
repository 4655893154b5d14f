/*
 * Holds one lambda, built once as a composable lambda keyed by 104813846, that renders
 * SearchFieldKt.SearchFieldsLightPreview with a zero int argument.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt

object `ComposableSingletons$SearchFieldsLightPreviewSearchviewsSearchFieldsLightPreviewKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$104813846`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        104813846,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            // Taken when shouldExecute returns false, for instance with i = 2, where (2 and 3)
            // equals 2.
            composer.skipToGroupEnd()
        } else {
            SearchFieldKt.SearchFieldsLightPreview(composer, 0)
        }
    } as Function2<Composer, Int, Unit>
}
