/*
 * Exposes one composable lambda, built once with key 1938891106, that runs TextFieldsDarkPreview
 * whenever the composer decides the content must execute. When the composer does not, the lambda
 * skips its whole group instead. Trace events are emitted around the call only while a trace is in
 * progress. The cast to Function2<Composer, Int, Unit> lets callers invoke it with just a composer
 * and a changed mask.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambda used by the dark TextFields preview.
internal object `ComposableSingletons$TextFieldsDarkPreviewTextFieldsTextFieldsDarkPreviewKt` {
    internal val `lambda$1938891106`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1938891106,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(
                    composer,
                    "C15@740L23:TextFieldsDarkPreviewTextFieldsTextFieldsDarkPreview.kt#53mmem"
                )
                // With i = 0, (0 and 0x3) is 0, which is not 0x2, so the content is requested to
                // run. Only i with low bits 0b10 leaves the choice to skip to the composer.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1938891106,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextFieldsDarkPreviewTextFieldsTextFieldsDarkPreviewKt.lambda\$1938891106.<anonymous> (TextFieldsDarkPreviewTextFieldsTextFieldsDarkPreview.kt:15)"
                        )
                    }
                    // Passing 0 as the changed mask gives TextFieldsDarkPreview no information
                    // about its parameters from this caller.
                    TextFieldsDarkPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipping the group without running TextFieldsDarkPreview keeps its
                    // previously composed content in place.
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>
}
