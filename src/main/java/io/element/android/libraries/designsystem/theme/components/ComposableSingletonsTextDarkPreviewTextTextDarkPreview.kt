/*
 * Provides one reusable composable lambda that shows TextDarkPreview. It is built once on the
 * object's first access and shared by all callers.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Object file containing the composable lambda singletons of TextDarkPreviewTextTextDarkPreview.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$TextDarkPreviewTextTextDarkPreviewKt` {
    /**
     * The key is constant, and tracked = false keeps Compose from recording the scopes that call
     * this lambda.
     */
    internal val `lambda$-382645374`: @Composable () -> Unit = composableLambdaInstance(
        key = -382645374,
        tracked = false
    ) @Composable { TextDarkPreview() } as @Composable () -> Unit
}
