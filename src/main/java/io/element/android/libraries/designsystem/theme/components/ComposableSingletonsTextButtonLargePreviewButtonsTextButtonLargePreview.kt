/*
 * Stores a single composable lambda wrapping TextButtonLargePreview. Every reference reads the
 * same instance, which is made once when the object initializes.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextButtonLargePreviewButtonsTextButtonLargePreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextButtonLargePreviewButtonsTextButtonLargePreviewKt` {
    /**
     * Here, tracked = false means invoking the lambda does not register the caller's scope. The
     * constant key keeps its identity steady for Compose.
     */
    internal val `lambda$-1751907424`: @Composable () -> Unit = composableLambdaInstance(
        key = -1751907424,
        tracked = false
    ) @Composable { TextButtonLargePreview() } as @Composable () -> Unit
}
