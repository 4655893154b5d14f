/*
 * Keeps one composable lambda, created once from the fixed key -311616032, which only calls
 * NavigationBarPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$NavigationBarPreviewAppBarsNavigationBarPreviewKt` {
    internal val `lambda$_311616032` = composableLambdaInstance(
        -311616032,
        false,
    ) @Composable {
        NavigationBarPreview()
    }
}
