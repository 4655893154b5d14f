/*
 * Holds one composable lambda, created once with key 345888352 and false, whose body only calls
 * OutlinedButtonLargePreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$OutlinedButtonLargePreviewButtonsOutlinedButtonLargePreviewKt` {
    internal val `lambda$345888352` = composableLambdaInstance(
        345888352,
        false,
    ) @Composable {
        OutlinedButtonLargePreview()
    }
}
