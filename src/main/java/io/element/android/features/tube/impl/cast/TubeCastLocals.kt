/*
 * Shares one cast manager with composables through a static composition local.
 */
package io.element.android.features.tube.impl.cast

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * CompositionLocal for the TubeCastManager.
 */
val LocalTubeCastManager = staticCompositionLocalOf<TubeCastManager> {
    // Reading it with no provider above throws an IllegalStateException.
    error("TubeCastManager not provided")
}
