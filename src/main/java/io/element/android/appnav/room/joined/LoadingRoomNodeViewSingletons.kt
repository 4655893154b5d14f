/*
 * Holds two composable lambdas as top-level values, so each is a single shared instance: one shows
 * a progress spinner and the other draws nothing.
 */
package io.element.android.appnav.room.joined

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator

internal val loadingIndicatorLambda: @Composable () -> Unit = @Composable {
    CircularProgressIndicator()
}

internal val emptyLambda: @Composable () -> Unit = @Composable {}
