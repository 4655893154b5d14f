/*
 * Holds three composable lambdas, each created once by composableLambdaInstance with a fixed key
 * and kept in an object, so every caller shares one instance. Two show RetryDialogContent and
 * RetryDialog with the text "Content" and empty callbacks, and the third passes the first to
 * DialogPreview.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import io.element.android.libraries.designsystem.theme.components.DialogPreview

@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$RetryDialogKt` {
    internal val `lambda$354414419`: @Composable () -> Unit = composableLambdaInstance(
        354414419,
        false,
        @Composable {
            RetryDialogContent(
                content = "Content",
                onRetry = {},
                onDismiss = {},
            )
        },
    ) as @Composable () -> Unit

    internal val `lambda$545873585`: @Composable () -> Unit = composableLambdaInstance(
        545873585,
        false,
        @Composable {
            RetryDialog(
                content = "Content",
                onRetry = {},
                onDismiss = {},
            )
        },
    ) as @Composable () -> Unit

    /**
     * Reads lambda$354414419 from this object, so that field must be initialised first; the
     * underscore in this name stands for the minus sign of the key.
     */
    internal val `lambda$_967501016`: @Composable () -> Unit = composableLambdaInstance(
        -967501016,
        false,
        @Composable {
            DialogPreview(`lambda$354414419`)
        },
    ) as @Composable () -> Unit
}
