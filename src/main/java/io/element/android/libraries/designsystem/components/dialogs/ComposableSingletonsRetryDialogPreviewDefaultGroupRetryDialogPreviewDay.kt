package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$RetryDialogPreviewDefaultGroupRetryDialogPreviewDayKt` {
    /**
     * Same body as the Night1 entry, but its own key gives it a separate group.
     */
    internal val `lambda$_645159490`: @Composable () -> Unit = composableLambdaInstance(
        -645159490,
        false,
        @Composable {
            RetryDialogPreview()
        },
    ) as @Composable () -> Unit
}
