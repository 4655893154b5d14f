package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$RetryDialogPreviewDefaultGroupRetryDialogPreviewNight1Kt` {
    /**
     * This mirrors the Day entry; the distinct key 971572682 keeps the two preview groups apart.
     */
    internal val `lambda$971572682`: @Composable () -> Unit = composableLambdaInstance(
        971572682,
        false,
        @Composable {
            RetryDialogPreview()
        },
    ) as @Composable () -> Unit
}
