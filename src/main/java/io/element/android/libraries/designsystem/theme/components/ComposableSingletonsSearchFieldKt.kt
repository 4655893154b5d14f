/*
 * Holds two lambdas, each built once as a composable lambda keyed by its own int, that render
 * SearchFieldKt.ContentToPreview with a zero int argument; their bodies are identical and only the
 * keys differ.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt

object `ComposableSingletons$SearchFieldKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$521041404`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        521041404,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            // Taken when shouldExecute returns false, which can happen only when i's low two bits
            // equal 2, as for i = 2.
            composer.skipToGroupEnd()
        } else {
            SearchFieldKt.ContentToPreview(composer, 0)
        }
    } as Function2<Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal val `lambda$1041484492`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        1041484492,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            composer.skipToGroupEnd()
        } else {
            SearchFieldKt.ContentToPreview(composer, 0)
        }
    } as Function2<Composer, Int, Unit>
}
