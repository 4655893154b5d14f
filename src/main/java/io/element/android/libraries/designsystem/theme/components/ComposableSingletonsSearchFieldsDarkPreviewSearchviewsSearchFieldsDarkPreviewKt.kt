/*
 * Holds one lambda, built once as a composable lambda keyed by 214768298, that renders
 * SearchFieldKt.SearchFieldsDarkPreview with a zero int argument.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt

object `ComposableSingletons$SearchFieldsDarkPreviewSearchviewsSearchFieldsDarkPreviewKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$214768298`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        214768298,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            // Taken when shouldExecute returns false, for instance with i = 2, where (2 and 3)
            // equals 2.
            composer.skipToGroupEnd()
        } else {
            SearchFieldKt.SearchFieldsDarkPreview(composer, 0)
        }
    } as Function2<Composer, Int, Unit>
}
