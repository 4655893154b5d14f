/*
 * Keeps a single shared composable lambda that draws TextButtonSmallPreview. It is created when
 * the object first loads, so every use refers to that same instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextButtonSmallPreviewButtonsTextButtonSmallPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextButtonSmallPreviewButtonsTextButtonSmallPreviewKt` {
    /**
     * The key is fixed, and tracked = false leaves calling scopes unrecorded. The cast exposes the
     * result as an ordinary composable function.
     */
    internal val `lambda$1966181024`: @Composable () -> Unit = composableLambdaInstance(
        key = 1966181024,
        tracked = false
    ) @Composable { TextButtonSmallPreview() } as @Composable () -> Unit
}
