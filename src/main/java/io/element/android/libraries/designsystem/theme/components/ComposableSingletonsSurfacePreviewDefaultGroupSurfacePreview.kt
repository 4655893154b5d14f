/*
 * Holds one shared composable lambda that draws SurfacePreview. It is built the first time the
 * object is accessed, and every caller then reuses that same instance.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of SurfacePreviewDefaultGroupSurfacePreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$SurfacePreviewDefaultGroupSurfacePreviewKt` {
    /**
     * The fixed key identifies this lambda to Compose. With tracked = false, it does not record
     * the scopes that call it.
     */
    internal val `lambda$1996053282`: @Composable () -> Unit = composableLambdaInstance(
        key = 1996053282,
        tracked = false
    ) @Composable { SurfacePreview() } as @Composable () -> Unit
}
