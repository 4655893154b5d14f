/*
 * Holds a single composable lambda, made once with key 207390620 and false, whose body only runs
 * OutlinedButtonMediumLowPaddingPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$OutlinedButtonMediumLowPaddingPreviewButtonsOutlinedButtonMediumLowPaddingPreviewKt` {
    internal val `lambda$207390620` = composableLambdaInstance(
        207390620,
        false,
    ) @Composable {
        OutlinedButtonMediumLowPaddingPreview()
    }
}
