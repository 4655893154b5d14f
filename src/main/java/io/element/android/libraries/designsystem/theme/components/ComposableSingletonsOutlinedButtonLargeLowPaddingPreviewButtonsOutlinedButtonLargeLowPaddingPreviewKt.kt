/*
 * Holds a single composable lambda, made once with key -940146272 and false, whose body only runs
 * OutlinedButtonLargeLowPaddingPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$OutlinedButtonLargeLowPaddingPreviewButtonsOutlinedButtonLargeLowPaddingPreviewKt` {
    internal val `lambda$_940146272` = composableLambdaInstance(
        -940146272,
        false,
    ) @Composable {
        OutlinedButtonLargeLowPaddingPreview()
    }
}
