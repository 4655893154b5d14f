/*
 * Holds one composable lambda rendering TextButtonMediumPreview. It is initialized once with the
 * object and then handed out unchanged to each caller.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextButtonMediumPreviewButtonsTextButtonMediumPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextButtonMediumPreviewButtonsTextButtonMediumPreviewKt` {
    /**
     * The key gives the lambda a fixed identity for Compose. Because tracked = false, reading it
     * does not record the scope that invokes it.
     */
    internal val `lambda$-1857027628`: @Composable () -> Unit = composableLambdaInstance(
        key = -1857027628,
        tracked = false
    ) @Composable { TextButtonMediumPreview() } as @Composable () -> Unit
}
