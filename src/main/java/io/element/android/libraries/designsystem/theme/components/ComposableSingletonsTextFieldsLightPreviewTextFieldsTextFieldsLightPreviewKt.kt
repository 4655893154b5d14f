/*
 * Provides a single composable lambda, keyed -127470878 and created once, that runs
 * TextFieldsLightPreview under the composer's skip check. It brackets that call with trace start
 * and end events whenever tracing is active. Its shape matches the dark variant's holder; only the
 * key, the source information and the called function differ.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambda used by the light TextFields preview.
internal object `ComposableSingletons$TextFieldsLightPreviewTextFieldsTextFieldsLightPreviewKt` {
    /**
     * The same integer appears as the lambda key, in traceEventStart and in the field name. The
     * false argument leaves the instance untracked.
     */
    internal val `lambda$-127470878`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -127470878,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(
                    composer,
                    "C15@745L24:TextFieldsLightPreviewTextFieldsTextFieldsLightPreview.kt#53mmem"
                )
                // For example, i = 6 has low bits 0b10, so the first argument is false and the
                // composer may skip. i = 5 has low bits 0b01, so it is true, and bit 0 (1) is
                // forwarded as flags.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -127470878,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextFieldsLightPreviewTextFieldsTextFieldsLightPreviewKt.lambda\$-127470878.<anonymous> (TextFieldsLightPreviewTextFieldsTextFieldsLightPreview.kt:15)"
                        )
                    }
                    // The changed mask 0 tells TextFieldsLightPreview nothing about its
                    // parameters.
                    TextFieldsLightPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When execution is not needed, the whole group is jumped over, so the earlier
                    // composition of the preview stays in place.
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>
}
