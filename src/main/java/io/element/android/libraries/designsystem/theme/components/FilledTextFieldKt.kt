/*
 * Keeps six shared composable lambdas, each built once with the object: two render
 * ContentToPreview, two render FilledTextFieldValueContentToPreview, and two show a fixed "label"
 * Text.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

@Suppress("ComposableLambdaParameterNaming", "ComposableLambdaParameterPosition", "ktlint:standard:function-naming")
internal object `ComposableSingletons$FilledTextFieldKt` {
    internal val `lambda$1162575355`: @Composable() (() -> Unit) = @Composable {
        ContentToPreview()
    }

    /**
     * Makes the same call as the lambda above but is a separate instance, so the two are not equal
     * by reference.
     */
    internal val `lambda$-256864189`: @Composable() (() -> Unit) = @Composable {
        ContentToPreview()
    }

    internal val `lambda$-1279581720`: @Composable() (() -> Unit) = @Composable {
        Text(text = "label")
    }

    internal val `lambda$1366328574`: @Composable() (() -> Unit) = @Composable {
        FilledTextFieldValueContentToPreview()
    }

    internal val `lambda$1398691135`: @Composable() (() -> Unit) = @Composable {
        FilledTextFieldValueContentToPreview()
    }

    /**
     * Duplicates the "label" lambda above as its own instance.
     */
    internal val `lambda$192969570`: @Composable() (() -> Unit) = @Composable {
        Text(text = "label")
    }
}
