/*
 * Keeps a single reusable composable lambda that renders SwitchPreview. It is created once, when
 * the object is first loaded, and shared from then on.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of SwitchPreviewTogglesSwitchPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$SwitchPreviewTogglesSwitchPreviewKt` {
    /**
     * The key is constant, so the lambda keeps one identity. Setting tracked = false means calling
     * scopes are not recorded for invalidation.
     */
    internal val `lambda$-842876400`: @Composable () -> Unit = composableLambdaInstance(
        key = -842876400,
        tracked = false
    ) @Composable { SwitchPreview() } as @Composable () -> Unit
}
