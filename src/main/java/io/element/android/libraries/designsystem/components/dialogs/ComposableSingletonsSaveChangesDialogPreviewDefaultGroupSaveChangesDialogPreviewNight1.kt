package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$SaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewNight1Kt` {
    /**
     * Same call as the Day entry; key 691685834 keeps this group separate from it.
     */
    internal val `lambda$691685834`: @Composable () -> Unit = composableLambdaInstance(
        691685834,
        false,
        @Composable {
            SaveChangesDialogPreview()
        },
    ) as @Composable () -> Unit
}
