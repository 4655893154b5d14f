/*
 * Holds one composable lambda, created once with key -1530670526, whose only work is a call to
 * TextLightPreview. That call happens under the composer's skip decision. While a trace is in
 * progress, start and end events surround the call. When the composer does not need to run the
 * content, the lambda skips to the end of its group instead.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Shared composable lambda used by the light Text preview.
internal object `ComposableSingletons$TextLightPreviewTextTextLightPreviewKt` {
    internal val `lambda$-1530670526`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1530670526,
            false,
            { composer: Composer, i: Int ->
                sourceInformation(composer, "C14@671L18:TextLightPreviewTextTextLightPreview.kt#53mmem")
                // The lambda may be skipped only when the low two bits of i are 0b10 and the
                // composer agrees. Every other pattern requests a run.
                if (composer.shouldExecute(i and 0x3 != 0x2, i and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1530670526,
                            i,
                            -1,
                            "io.element.android.libraries.designsystem.theme.components.ComposableSingletons\$TextLightPreviewTextTextLightPreviewKt.lambda\$-1530670526.<anonymous> (TextLightPreviewTextTextLightPreview.kt:14)"
                        )
                    }
                    // TextLightPreview receives 0 as its changed mask.
                    TextLightPreview(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }) as Function2<Composer, Int, Unit>
}
