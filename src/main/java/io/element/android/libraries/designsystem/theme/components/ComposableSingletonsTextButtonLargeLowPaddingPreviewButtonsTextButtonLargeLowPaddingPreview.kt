/*
 * Provides one composable lambda that shows TextButtonLargeLowPaddingPreview. The lambda is
 * created on first access to the object, so each use passes the identical instance rather than a
 * new one.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextButtonLargeLowPaddingPreviewButtonsTextButtonLargeLowPaddingPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextButtonLargeLowPaddingPreviewButtonsTextButtonLargeLowPaddingPreviewKt` {
    /**
     * The cast turns the Compose lambda object into a plain composable function type. Its stable
     * key and tracked = false fix its identity without scope tracking.
     */
    internal val `lambda$-1471275424`: @Composable () -> Unit = composableLambdaInstance(
        key = -1471275424,
        tracked = false
    ) @Composable { TextButtonLargeLowPaddingPreview() } as @Composable () -> Unit
}
