/*
 * Keeps one parameterless composable that draws TubeRootView from a default TubeState with empty
 * back and tab callbacks.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import io.element.android.features.tube.impl.cast.LocalTubeCastManager
import io.element.android.features.tube.impl.cast.NoOpTubeCastManager

internal object ComposableSingletonsTubeRootView {
    val lambda: @Composable () -> Unit = {
        CompositionLocalProvider(LocalTubeCastManager provides NoOpTubeCastManager()) {
            // This call sits inside the provider, so any read of LocalTubeCastManager below it
            // yields the NoOpTubeCastManager instance.
            TubeRootView(
                state = TubeState(),
                onBackClick = {},
                onTabSelected = {},
            )
        }
    }
}
