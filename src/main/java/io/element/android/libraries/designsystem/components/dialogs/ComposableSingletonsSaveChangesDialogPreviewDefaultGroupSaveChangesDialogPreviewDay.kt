package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$SaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewDayKt` {
    /**
     * Untracked because the preview call takes no arguments and captures no state that could
     * change.
     */
    internal val `lambda$1238064454`: @Composable () -> Unit = composableLambdaInstance(
        1238064454,
        false,
        @Composable {
            SaveChangesDialogPreview()
        },
    ) as @Composable () -> Unit
}
