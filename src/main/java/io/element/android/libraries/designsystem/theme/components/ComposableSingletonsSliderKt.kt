/*
 * Builds a column of four Slider calls that all read and write one remembered float state starting
 * at 0.33, so moving any one slider moves every slider. The outer lambda remembers the state in
 * the outer composer. rememberOnValueChange then fills one remembered slot per call in the
 * column's composer, so those slots line up only while the calls keep their order. The calls
 * differ in a few literal arguments, and the last two ints of each call are passed to Slider as
 * given.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object `ComposableSingletons$SliderKt` {
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$_2105624962`: Function2<Composer, Int, Unit> = ComposableLambdaKt.composableLambdaInstance(
        -2105624962,
        false
    ) { composer: Composer?, i: Int ->
        if (!composer!!.shouldExecute((i and 3) != 2, i and 1)) {
            composer.skipToGroupEnd()
        } else {
            // remember { mutableFloatStateOf(0.33f) }
            var remembered = composer.rememberedValue()
            // Composer.Empty marks a slot with nothing stored yet, which is the case on the first
            // composition; later passes reuse the stored state, so the value survives
            // recomposition instead of going back to 0.33.
            if (remembered === Composer.Empty) {
                remembered = mutableFloatStateOf(0.33f)
                composer.updateRememberedValue(remembered)
            }
            val mutableFloatStateOf = remembered as MutableFloatState
            ColumnKt.Column(
                Modifier,
                Arrangement.Top,
                Alignment.Start,
                { _: ColumnScope, columnComposer: Composer, _: Int ->
                    SliderKt.Slider(
                        mutableFloatStateOf.floatValue,
                        rememberOnValueChange(columnComposer, mutableFloatStateOf),
                        null,
                        true,
                        null,
                        0,
                        null,
                        null,
                        null,
                        false,
                        columnComposer,
                        3120,
                        1012
                    )
                    // Same as the first call except that the sixth argument is 10 and the trailing
                    // ints differ.
                    SliderKt.Slider(
                        mutableFloatStateOf.floatValue,
                        rememberOnValueChange(columnComposer, mutableFloatStateOf),
                        null,
                        true,
                        null,
                        10,
                        null,
                        null,
                        null,
                        false,
                        columnComposer,
                        199728,
                        980
                    )
                    // Differs from the first call only in passing false as the fourth argument.
                    SliderKt.Slider(
                        mutableFloatStateOf.floatValue,
                        rememberOnValueChange(columnComposer, mutableFloatStateOf),
                        null,
                        false,
                        null,
                        0,
                        null,
                        null,
                        null,
                        false,
                        columnComposer,
                        3120,
                        1012
                    )
                    // Differs from the first call in passing true as the tenth argument, with
                    // different trailing ints.
                    SliderKt.Slider(
                        mutableFloatStateOf.floatValue,
                        rememberOnValueChange(columnComposer, mutableFloatStateOf),
                        null,
                        true,
                        null,
                        0,
                        null,
                        null,
                        null,
                        true,
                        columnComposer,
                        805309488,
                        500
                    )
                },
                composer,
                0,
                0
            )
        }
        Unit
    } as Function2<Composer, Int, Unit>

    // remember { { value -> state.floatValue = value } }
    private fun rememberOnValueChange(composer: Composer, state: MutableFloatState): (Float) -> Unit {
        var remembered = composer.rememberedValue()
        // The first call for a slot stores a lambda that writes into state; later passes return
        // that stored lambda, which keeps the state captured when it was made.
        if (remembered === Composer.Empty) {
            remembered = { value: Float -> state.floatValue = value }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        return remembered as (Float) -> Unit
    }
}
