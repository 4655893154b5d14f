package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$SaveChangesDialogKt` {
    /**
     * The underscore in the name stands for key -1448266447; empty callbacks capture nothing, so
     * this one instance is reused untracked.
     */
    internal val `lambda$_1448266447`: @Composable () -> Unit = composableLambdaInstance(
        -1448266447,
        false,
        @Composable {
            SaveChangesDialog(
                onSubmitClick = {},
                onDiscardChangesClick = {},
                onContinueEditingClick = {},
            )
        },
    ) as @Composable () -> Unit
}
