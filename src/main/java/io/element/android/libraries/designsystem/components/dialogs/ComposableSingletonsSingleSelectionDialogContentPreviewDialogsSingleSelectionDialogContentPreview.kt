package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$SingleSelectionDialogContentPreviewDialogsSingleSelectionDialogContentPreviewKt` {
    /**
     * Nothing is captured, so the false tracked flag lets this single instance be shared across
     * compositions.
     */
    internal val `lambda$1773181124`: @Composable () -> Unit = composableLambdaInstance(
        1773181124,
        false,
        @Composable {
            SingleSelectionDialogContentPreview()
        },
    ) as @Composable () -> Unit
}
