/*
 * Offers one shared composable lambda that calls TextButtonMediumLowPaddingPreview. The object
 * builds it lazily on first access, and all callers then reuse it.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreviewKt` {
    /**
     * Built with a constant key and tracked = false, so Compose sees one stable lambda and does
     * not record calling scopes. It is then cast to a composable function.
     */
    internal val `lambda$-1513492408`: @Composable () -> Unit = composableLambdaInstance(
        key = -1513492408,
        tracked = false
    ) @Composable { TextButtonMediumLowPaddingPreview() } as @Composable () -> Unit
}
