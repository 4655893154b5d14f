/*
 * Holds one lambda, built once and keyed by -577518594, that renders SliderKt.SlidersPreview
 * unless shouldExecute returns false.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaKt

object `ComposableSingletons$SlidersPreviewSlidersSlidersPreviewKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$_577518594`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -577518594,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            // Reached when shouldExecute returns false, as it may for i = 2.
            composer.skipToGroupEnd()
        } else {
            SliderKt.SlidersPreview(composer, 0)
        }
    } as Function2<Composer, Int, Unit>
}
