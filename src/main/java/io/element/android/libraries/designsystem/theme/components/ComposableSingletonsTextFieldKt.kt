/*
 * Holds two composable lambdas, each created once when the object is first used and then reused as
 * a plain Function2<Composer, Int, Unit> wherever a content slot needs one. Each wraps a single
 * call to ContentToPreview in the runtime's bookkeeping. It records source information and asks
 * the composer whether to run. It brackets the call with trace events while a trace is in
 * progress, and otherwise skips to the end of its group. The two lambdas differ only in their
 * integer keys and source information strings.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambdas used by the TextField previews.
internal object `ComposableSingletons$TextFieldKt` {
    /**
     * The key 1585888284 is passed both here and to traceEventStart, so the composition group and
     * the trace event share one identity. The false argument is the tracked flag, so this instance
     * is not tracked.
     */
    internal val `lambda$1585888284`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1585888284,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(composer, "C363@13580L18:TextField.kt#53mmem")
                // i is the changed bitmask. (i and 0x3) != 0x2 is false only when the low two bits
                // are exactly 0b10: i = 2 gives false and lets the composer consider skipping,
                // while i = 0, 1 or 3 gives true. Bit 0 is passed separately as flags.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1585888284,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextFieldKt.lambda\$1585888284.<anonymous> (TextField.kt:363)"
                        )
                    }
                    ContentToPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Even when skipping, the group must be closed, so the composer's slot
                    // position ends where an executed run would have left it.
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>

    /**
     * Apart from its key, -369529642, and its source information, this lambda behaves exactly like
     * the one above.
     */
    internal val `lambda$-369529642`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -369529642,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(composer, "C367@13733L18:TextField.kt#53mmem")
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -369529642,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextFieldKt.lambda\$-369529642.<anonymous> (TextField.kt:367)"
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
