/*
 * Keeps two reusable composable lambdas for content slots, each allocated once when the object
 * loads and each calling ContentToPreview. At invocation, a lambda registers source information,
 * then lets the composer decide from the changed bitmask whether to run or skip. A run is wrapped
 * in traceEventStart/traceEventEnd only while tracing is in progress. A skip jumps to the group's
 * end. Only the keys and source information strings tell the two lambdas apart.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambdas used by the Text previews.
internal object `ComposableSingletons$TextKt` {
    /**
     * Key -1088375041 identifies this lambda's group and is repeated in the trace call below.
     */
    internal val `lambda$-1088375041`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1088375041,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(composer, "C109@3910L18:Text.kt#53mmem")
                // The first argument is true unless (i and 0x3) equals 0x2. For example, i = 2
                // yields false, while i = 0 yields true and asks for execution. i and 0x1 is
                // passed on as flags.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1088375041,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextKt.lambda\$-1088375041.<anonymous> (Text.kt:109)"
                        )
                    }
                    // Called with changed mask 0, so ContentToPreview gets no parameter-change
                    // information from here.
                    ContentToPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // The group still has to be closed on this path to keep the composer's
                    // position consistent.
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>

    /**
     * A second lambda, keyed -1219535529, that repeats the logic above for its own group.
     */
    internal val `lambda$-1219535529`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1219535529,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(composer, "C113@4034L18:Text.kt#53mmem")
                // i = 3 gives low bits 0b11, which is not 0x2, so execution is requested, and bit
                // 0 (1) goes in flags.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1219535529,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextKt.lambda\$-1219535529.<anonymous> (Text.kt:113)"
                        )
                    }
                    ContentToPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>
}
